/*
 * Presenter with no requests of its own. It only binds its view through BasePresenter.
 */
package com.dorrito.mfwifi.presenter.impl;

import com.dorrito.mfwifi.base.mvp.BasePresenter;
import com.dorrito.mfwifi.presenter.contract.PerimissionGuideInterface;

public class PerimissionGuidePresenter extends BasePresenter<PerimissionGuideInterface> {
    public PerimissionGuidePresenter(PerimissionGuideInterface baseView) {
        super(baseView);
    }
}
