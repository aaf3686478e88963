/*
 * Writes long values into the private guide_sp preferences file. getInstance builds a fresh
 * wrapper on the application context on each call, and setLong saves asynchronously through apply.
 */
package com.dorrito.lock.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 功能使用记录存储
 */
public class GuideSpUtil {

    private final SharedPreferences sp;

    private GuideSpUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("guide_sp", Context.MODE_PRIVATE);
    }

    public static GuideSpUtil getInstance(Context context) {
        return new GuideSpUtil(context);
    }

    public void setLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }
}
