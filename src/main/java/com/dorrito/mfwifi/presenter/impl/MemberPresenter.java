/*
 * Drives the membership screen through four independent apiServer calls, each registered with
 * addDisposable: ad VIP status, price categories, order creation and payment confirmation. The
 * presenter keeps no state between calls. requestPayment therefore receives out_trade_no and
 * payment_id from its caller rather than from an earlier setUnifiedOrder result.
 */
package com.dorrito.mfwifi.presenter.impl;

import com.dorrito.mfwifi.base.mvp.BaseModel;
import com.dorrito.mfwifi.base.mvp.BaseObserver;
import com.dorrito.mfwifi.base.mvp.BasePresenter;
import com.dorrito.mfwifi.bean.AdVipInfoBean;
import com.dorrito.mfwifi.bean.MemberBean;
import com.dorrito.mfwifi.bean.UnifiedOrderBean;
import com.dorrito.mfwifi.presenter.contract.MemberInterface;
import com.dorrito.mfwifi.util.SPUtils;

public class MemberPresenter extends BasePresenter<MemberInterface> {
    public MemberPresenter(MemberInterface baseView) {
        super(baseView);
    }

    /**
     * Sends the stored login_vid. The success data is cast to AdVipInfoBean. Errors reach the view
     * only while it is non-null.
     */
    public void requestAdVipInfo() {
        String login_vid = SPUtils.getString("login_vid");
        addDisposable(apiServer.getAdVipInfo("mfwifi_vivo", login_vid), new BaseObserver(baseView) {
            @Override
            public void onSuccess(BaseModel baseModel) {
                MemberPresenter.this.baseView.onAdVipGet((AdVipInfoBean) baseModel.getData());
            }

            @Override
            public void onError(String msg) {
                if (MemberPresenter.this.baseView != null) {
                    MemberPresenter.this.baseView.showError(msg);
                }
            }



        });
    }
    /**
     * Fetches the price categories and casts them to MemberBean for getMemberInfo. Errors go to
     * showError when the view is set.
     */
    public void setMemberInfo() {
        addDisposable(apiServer.getMemberPriceCate("mfwifi_vivo"), new BaseObserver(baseView) {
            @Override
            public void onSuccess(BaseModel baseModel) {
                MemberPresenter.this.baseView.getMemberInfo((MemberBean) baseModel.getData());
            }

            @Override
            public void onError(String msg) {
                if (MemberPresenter.this.baseView != null) {
                    MemberPresenter.this.baseView.showError(msg);
                }
            }



        });
    }
    /**
     * vipType and version_id pass through unchanged. A failed order produces no callback.
     */
    public void setUnifiedOrder(int vipType, int version_id) {
        addDisposable(apiServer.unifiedOrder("mfwifi_vivo", vipType, version_id), new BaseObserver(baseView) {
            @Override
            public void onSuccess(BaseModel baseModel) {
                MemberPresenter.this.baseView.getUnifiedOrder((UnifiedOrderBean) baseModel.getData());
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * Success carries no data to the view: onRequestPaymentStatus only signals that the call
     * completed. Failures stay silent.
     */
    public void requestPayment(String out_trade_no, String payment_id) {
        addDisposable(apiServer.getVipPayment("mfwifi_vivo", out_trade_no, payment_id), new BaseObserver(baseView) {
            @Override
            public void onSuccess(BaseModel baseModel) {
                        MemberPresenter.this.baseView.onRequestPaymentStatus();
            }

            @Override
            public void onError(String msg) {
            }
        });
    }
}
