/*
 * Presenter with no requests of its own. It only binds its view through BasePresenter.
 */
package com.dorrito.mfwifi.presenter.impl;

import com.dorrito.mfwifi.base.mvp.BasePresenter;
import com.dorrito.mfwifi.presenter.contract.SearchActivityInterface;

public class SearchActivityPresenter extends BasePresenter<SearchActivityInterface> {
    public SearchActivityPresenter(SearchActivityInterface baseView) {
        super(baseView);
    }
}
