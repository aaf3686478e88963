/*
 * Presenter with no requests of its own. It only binds its view through the BasePresenter
 * constructor.
 */
package com.dorrito.mfwifi.presenter.impl;

import com.dorrito.mfwifi.base.mvp.BasePresenter;
import com.dorrito.mfwifi.presenter.contract.BaiDuNewsFragmentInterface;

public class BaiDuNewsFragmentPresenter extends BasePresenter<BaiDuNewsFragmentInterface> {
    public BaiDuNewsFragmentPresenter(BaiDuNewsFragmentInterface baseView) {
        super(baseView);
    }
}
