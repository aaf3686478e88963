/*
 * Presenter with no requests. It only passes its view to BasePresenter.
 */
package com.dorrito.mfwifi.presenter.impl;

import com.dorrito.mfwifi.base.mvp.BasePresenter;
import com.dorrito.mfwifi.presenter.contract.QuickChargeInterface;

public class QuickChargePresenter extends BasePresenter<QuickChargeInterface> {
    public QuickChargePresenter(QuickChargeInterface baseView) {
        super(baseView);
    }
}
