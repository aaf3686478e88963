/*
 * Callbacks that MemberPresenter drives with cast response data. onRequestPaymentStatus takes no
 * argument, so the view learns only that the payment call succeeded, not what it returned.
 */
package com.dorrito.mfwifi.presenter.contract;

import com.dorrito.mfwifi.base.mvp.BaseView;
import com.dorrito.mfwifi.bean.AdVipInfoBean;
import com.dorrito.mfwifi.bean.MemberBean;
import com.dorrito.mfwifi.bean.UnifiedOrderBean;

public interface MemberInterface extends BaseView {
    void getMemberInfo(MemberBean memberBean);
    void getUnifiedOrder(UnifiedOrderBean bean);
    void onRequestPaymentStatus();
    void onAdVipGet(AdVipInfoBean adVipInfoBean);
}
