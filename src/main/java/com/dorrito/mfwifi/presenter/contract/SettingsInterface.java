/*
 * View callback that SettingsPresenter invokes with the update-check bean from a successful
 * response.
 */
package com.dorrito.mfwifi.presenter.contract;

import com.dorrito.mfwifi.base.mvp.BaseView;
import com.dorrito.mfwifi.bean.CheckAppUpdateBean;

public interface SettingsInterface extends BaseView {
    void getUpdate(CheckAppUpdateBean bean);
}
