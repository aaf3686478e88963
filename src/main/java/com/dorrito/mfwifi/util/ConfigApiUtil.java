/*
 * Keeps server parameters and last-run timestamps in the config_api preferences, with int
 * parameters defaulting to 0. isTimeOut works as a rate limiter that resets its clock each time it
 * returns true.
 */
package com.dorrito.mfwifi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrito.mfwifi.App;

/**
 * 服务器下发的功能参数及功能间隔
 */
public class ConfigApiUtil {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("config_api", Context.MODE_PRIVATE);
    }

    public static int getIntParameter(String key) {
        return sp(App.getContext()).getInt(key, 0);
    }

    public static void setIntParameter(String key, int value) {
        sp(App.getContext()).edit().putInt(key, value).apply();
    }

    /**
     * 距 timeKey 记录的时间超过 interval 分钟时返回 true，并记录当前时间
     */
    public static boolean isTimeOut(Context context, String timeKey, int interval) {
        long now = System.currentTimeMillis();
        // interval is in minutes: 30 gives 1,800,000 ms, and the 1000L makes the product a long. A
        // missing key reads as 0, so the first call returns true.
        if (now - sp(context).getLong(timeKey, 0) > interval * 60 * 1000L) {
            sp(context).edit().putLong(timeKey, now).apply();
            return true;
        }
        return false;
    }
}
