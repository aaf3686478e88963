/*
 * Checks for an app update from the settings screen. The current version from AppUtils goes to
 * apiServer.checkAppUpdate, and a successful response is cast to CheckAppUpdateBean and handed to
 * getUpdate. It mirrors MainActivityPresenter.setUpdate.
 */
package com.dorrito.mfwifi.presenter.impl;

import com.dorrito.mfwifi.App;
import com.dorrito.mfwifi.base.mvp.BaseModel;
import com.dorrito.mfwifi.base.mvp.BaseObserver;
import com.dorrito.mfwifi.base.mvp.BasePresenter;
import com.dorrito.mfwifi.bean.CheckAppUpdateBean;
import com.dorrito.mfwifi.presenter.contract.SettingsInterface;
import com.dorrito.mfwifi.util.AppUtils;

public class SettingsPresenter extends BasePresenter<SettingsInterface> {
    public SettingsPresenter(SettingsInterface baseView) {
        super(baseView);
    }

    public void setUpdate() {

        addDisposable(apiServer.checkAppUpdate(
                AppUtils.getVersion(App.getContext()) ), new BaseObserver(baseView) {
            @Override
            public void onSuccess(BaseModel baseModel) {
                CheckAppUpdateBean bean=(CheckAppUpdateBean) baseModel.getData();
               SettingsPresenter.this.baseView.getUpdate(bean);
            }

            // Errors are dropped without notifying the view.
            @Override
            public void onError(String msg) {
            }
        });

    }
}
