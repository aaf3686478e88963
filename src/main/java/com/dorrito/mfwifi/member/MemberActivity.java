/*
 * Ad-free membership screen driven by MemberPresenter callbacks. onCreate asks for the price list
 * and the current membership. Tapping a price creates an order; getUnifiedOrder shows it and
 * requests payment, and onRequestPaymentStatus asks for membership info again. onAdVipGet stores
 * the expiry through AppConfigUtil and shows either the expiry date or the not-member text.
 * waitingPayResult makes it toast the unpaid message only for the check that follows a payment.
 */
package com.dorrito.mfwifi.member;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dorrito.mfwifi.R;
import com.dorrito.mfwifi.bean.AdVipInfoBean;
import com.dorrito.mfwifi.bean.MemberBean;
import com.dorrito.mfwifi.bean.UnifiedOrderBean;
import com.dorrito.mfwifi.presenter.contract.MemberInterface;
import com.dorrito.mfwifi.presenter.impl.MemberPresenter;
import com.dorrito.mfwifi.util.AppConfigUtil;
import com.dorrito.mfwifi.util.ToastUitl;

/**
 * 免广告会员：价格列表 -> 下单 -> 查询支付结果 -> 刷新会员状态
 */
public class MemberActivity extends AppCompatActivity implements MemberInterface {

    private MemberPresenter mPresenter;
    private TextView tvVipState;
    private TextView tvOrder;
    private LinearLayout llPrice;
    /**
     * 查询支付结果后等待会员状态
     */
    private boolean waitingPayResult = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        tvVipState = findViewById(R.id.tv_vip_state);
        tvOrder = findViewById(R.id.tv_order);
        llPrice = findViewById(R.id.ll_price);
        mPresenter = new MemberPresenter(this);
        mPresenter.setMemberInfo();
        mPresenter.requestAdVipInfo();
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before the activity is destroyed.
        mPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void getMemberInfo(MemberBean memberBean) {
        llPrice.removeAllViews();
        for (MemberBean.Price price : memberBean.getList()) {
            Button button = new Button(this);
            button.setText(price.getName() + "  ¥" + price.getPrice());
            // Each button captures its own price and the list's version id for the order request.
            button.setOnClickListener(v -> mPresenter.setUnifiedOrder(price.getVip_type(), memberBean.getVersion_id()));
            llPrice.addView(button);
        }
    }

    @Override
    public void getUnifiedOrder(UnifiedOrderBean bean) {
        tvOrder.setText(getString(R.string.member_order, bean.getOut_trade_no(), bean.getPrice()));
        // The same order number is shown to the user and sent with the payment request.
        mPresenter.requestPayment(bean.getOut_trade_no(), bean.getPayment_id());
    }

    @Override
    public void onRequestPaymentStatus() {
        // The flag is set before the request so the response knows it follows a payment.
        waitingPayResult = true;
        mPresenter.requestAdVipInfo();
    }

    @Override
    public void onAdVipGet(AdVipInfoBean adVipInfoBean) {
        // Non-members store 0, which is never in the future. isInAdVipState compares the stored
        // value with System.currentTimeMillis, and DateFormat.format also reads a long as
        // milliseconds.
        AppConfigUtil.setAdVipExpireTime(adVipInfoBean.getIs_vip() == 1 ? adVipInfoBean.getExpire_time() : 0);
        if (AppConfigUtil.isInAdVipState()) {
            tvVipState.setText(getString(R.string.member_vip_on, DateFormat.format("yyyy-MM-dd", adVipInfoBean.getExpire_time())));
        } else {
            tvVipState.setText(R.string.member_vip_off);
            // The initial check from onCreate leaves the flag false, so it never shows this toast.
            if (waitingPayResult) {
                showError(getString(R.string.member_pay_unpaid));
            }
        }
        // Cleared on every response, so only the first response after a payment can toast.
        waitingPayResult = false;
    }

    @Override
    public void showError(String msg) {
        ToastUitl.showShort(msg);
    }
}
