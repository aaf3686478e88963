/*
 * Gson model; MainActivity treats an is_vip of 1 as a member and otherwise stores an expiry of 0.
 */
package com.dorrito.mfwifi.bean;

/**
 * 免广告会员信息，expire_time 为到期时间(毫秒)
 */
public class AdVipInfoBean {

    private int is_vip;
    private long expire_time;

    public int getIs_vip() {
        return is_vip;
    }

    public long getExpire_time() {
        return expire_time;
    }
}
