/*
 * Wraps the private ads_sp preferences file with typed getters and setters. Each getInstance call
 * builds a new wrapper over the application context, so no activity is held. Setters write through
 * apply. A read in the same process sees the new value at once, while the disk write finishes in
 * the background.
 */
package com.dorrito.lock.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 广告频次等数据存储
 */
public class AdsSpUtil {

    private final SharedPreferences sp;

    private AdsSpUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("ads_sp", Context.MODE_PRIVATE);
    }

    public static AdsSpUtil getInstance(Context context) {
        return new AdsSpUtil(context);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void setLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void setString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
