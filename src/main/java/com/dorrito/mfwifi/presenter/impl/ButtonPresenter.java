/*
 * Fetches the button list and hands the result to the view. getButton sends the fixed channel
 * string and the app version, converted to a String here, to apiServer.getButtonList. It registers
 * the call through addDisposable with an observer whose success path casts the response data to
 * ButtonBean and forwards it to onButtonGet.
 */
package com.dorrito.mfwifi.presenter.impl;

import com.dorrito.mfwifi.App;
import com.dorrito.mfwifi.base.mvp.BaseModel;
import com.dorrito.mfwifi.base.mvp.BaseObserver;
import com.dorrito.mfwifi.base.mvp.BasePresenter;
import com.dorrito.mfwifi.bean.ButtonBean;
import com.dorrito.mfwifi.presenter.contract.GettingButtonInterface;
import com.dorrito.mfwifi.util.AppUtils;

public class ButtonPresenter extends BasePresenter<GettingButtonInterface> {
    public ButtonPresenter(GettingButtonInterface baseView) {
        super(baseView);
    }

    public void getButton(){
        addDisposable(apiServer.getButtonList("mfwifi_vivo",
                String.valueOf(AppUtils.getVersion(App.getContext()))
        ), new BaseObserver(baseView) {
            @Override
            public void onSuccess(BaseModel baseModel) {
                ButtonBean bean=(ButtonBean) baseModel.getData();
               ButtonPresenter.this.baseView.onButtonGet(
                       bean                       );
            }

            // Errors are ignored, so the view gets no callback when the request fails.
            @Override
            public void onError(String msg) {
            }
        });
    }
}
