/*
 * Presenter with no requests. It only passes its view to BasePresenter.
 */
package com.dorrito.mfwifi.presenter.impl;

import com.dorrito.mfwifi.base.mvp.BasePresenter;
import com.dorrito.mfwifi.presenter.contract.WifiManageInterface;

public class WifiManagePresenter extends BasePresenter<WifiManageInterface> {
    public WifiManagePresenter(WifiManageInterface baseView) {
        super(baseView);
    }
}
