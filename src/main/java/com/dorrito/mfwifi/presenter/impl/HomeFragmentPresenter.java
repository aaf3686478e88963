/*
 * Makes the same button-list fetch as ButtonPresenter but reports to HomeFragmentInterface. The
 * app version from AppUtils.getVersion goes to getButtonList as returned, without the String
 * conversion that ButtonPresenter makes. A successful response is cast to ButtonBean and passed to
 * onButtonGet.
 */
package com.dorrito.mfwifi.presenter.impl;

import com.dorrito.mfwifi.App;
import com.dorrito.mfwifi.base.mvp.BaseModel;
import com.dorrito.mfwifi.base.mvp.BaseObserver;
import com.dorrito.mfwifi.base.mvp.BasePresenter;
import com.dorrito.mfwifi.bean.ButtonBean;
import com.dorrito.mfwifi.presenter.contract.HomeFragmentInterface;
import com.dorrito.mfwifi.util.AppUtils;

public class HomeFragmentPresenter extends BasePresenter<HomeFragmentInterface> {
    public HomeFragmentPresenter(HomeFragmentInterface baseView) {
        super(baseView);
    }
    public void getButton(){
        addDisposable(apiServer.getButtonList("mfwifi_vivo",
              AppUtils.getVersion(App.getContext())
        ), new BaseObserver(baseView) {
            @Override
            public void onSuccess(BaseModel baseModel) {
                ButtonBean bean=(ButtonBean) baseModel.getData();
               HomeFragmentPresenter.this.baseView.onButtonGet(
                       bean                       );
            }

            // Failures are swallowed, so the view only hears about a successful fetch.
            @Override
            public void onError(String msg) {
            }
        });
    }


}
