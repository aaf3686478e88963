/*
 * View callback that HomeFragmentPresenter calls with the ButtonBean from a successful button-list
 * response.
 */
package com.dorrito.mfwifi.presenter.contract;

import com.dorrito.mfwifi.base.mvp.BaseView;
import com.dorrito.mfwifi.bean.ButtonBean;

public interface HomeFragmentInterface extends BaseView {
    void onButtonGet(ButtonBean buttonBean);
}
