/*
 * Stores the ad-free expiry in the mfwifi_config preferences, the same file SPUtils uses.
 * Membership means the expiry is later than now.
 */
package com.dorrito.mfwifi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrito.mfwifi.App;

/**
 * 免广告会员状态，保存到期时间
 */
public class AppConfigUtil {

    private static final String KEY_AD_VIP_EXPIRE = "ad_vip_expire_time";

    private static SharedPreferences sp() {
        return App.getContext().getSharedPreferences("mfwifi_config", Context.MODE_PRIVATE);
    }

    public static void setAdVipExpireTime(long expireTime) {
        // apply writes to disk later but updates memory at once, so an immediate isInAdVipState
        // sees the new value.
        sp().edit().putLong(KEY_AD_VIP_EXPIRE, expireTime).apply();
    }

    /**
     * 到期前为会员状态
     */
    public static boolean isInAdVipState() {
        // A missing key reads as 0, so there is no membership until an expiry is stored.
        return sp().getLong(KEY_AD_VIP_EXPIRE, 0) > System.currentTimeMillis();
    }
}
