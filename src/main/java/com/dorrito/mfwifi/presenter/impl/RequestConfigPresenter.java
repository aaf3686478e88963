/*
 * Fetches the control config for the fixed channel string. A successful response is cast to
 * ControlConfigBean and passed to onConfigGet.
 */
package com.dorrito.mfwifi.presenter.impl;

import com.dorrito.mfwifi.base.mvp.BaseModel;
import com.dorrito.mfwifi.base.mvp.BaseObserver;
import com.dorrito.mfwifi.base.mvp.BasePresenter;
import com.dorrito.mfwifi.bean.ControlConfigBean;
import com.dorrito.mfwifi.presenter.contract.GetConfigInterface;

public class RequestConfigPresenter extends BasePresenter<GetConfigInterface> {
    public RequestConfigPresenter(GetConfigInterface baseView) {
        super(baseView);
    }

    public void requestControlConfig(){
        addDisposable(apiServer.getControlConfig("mfwifi_vivo"), new BaseObserver(baseView) {
            @Override
            public void onSuccess(BaseModel baseModel) {
                RequestConfigPresenter.this.baseView.onConfigGet( (ControlConfigBean) baseModel.getData());

            }

            // A failed request leaves the view untouched, so the view gets no config and no error.
            @Override
            public void onError(String msg) {

            }
        });
    }
}
