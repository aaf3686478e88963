/*
 * Gson model of an order result; out_trade_no and payment_id match the fields posted to the
 * vipPayment call.
 */
package com.dorrito.mfwifi.bean;

/**
 * 统一下单结果
 */
public class UnifiedOrderBean {

    private String out_trade_no;
    private String payment_id;
    private String price;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getPayment_id() {
        return payment_id;
    }

    public String getPrice() {
        return price;
    }
}
