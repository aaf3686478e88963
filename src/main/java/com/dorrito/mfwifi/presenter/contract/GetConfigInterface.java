/*
 * View callback that receives the ControlConfigBean which RequestConfigPresenter casts from the
 * response data.
 */
package com.dorrito.mfwifi.presenter.contract;

import com.dorrito.mfwifi.base.mvp.BaseView;
import com.dorrito.mfwifi.bean.ControlConfigBean;

public interface GetConfigInterface extends BaseView {
    void onConfigGet(ControlConfigBean controlConfigBean);
}
