/*
 * Reads and writes int and boolean settings in the private common_config preferences file.
 * getInstance builds a new wrapper on each call over the utilcode application context, and put
 * saves asynchronously with apply.
 */
package com.library.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * 公共配置存储
 */
public class SPUtils {

    private final SharedPreferences sp;

    private SPUtils(Context context) {
        sp = context.getSharedPreferences("common_config", Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        return new SPUtils(Utils.getApp());
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }
}
