/*
 * Lazily created singleton over the private mj_ad_sdk preferences file holding SDK settings such
 * as the app id and config values. Each type has a getter with a fixed default ("", 0 or 0L) and
 * one with a caller-supplied default. Every setter saves asynchronously with apply, yet a read
 * right after a write already sees the new value, because apply updates the in-memory copy at
 * once.
 */
package com.renrimex.mjadsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * sdk 配置存储
 */
public class PrefUtils {
    private static PrefUtils mInstance;
    private SharedPreferences sp;

    private PrefUtils() {
        sp = Utils.getApp().getSharedPreferences("mj_ad_sdk", Context.MODE_PRIVATE);
    }

    public static PrefUtils getInstance() {
        if (mInstance == null) {
            mInstance = new PrefUtils();
        }
        return mInstance;
    }

    /**
     * 未设置时返回 ""
     */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    /**
     * Reading a key stored under a different type makes any of these getters throw
     * ClassCastException.
     */
    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void setString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public void setInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return sp.getLong(key, 0L);
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }

    public void setLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
