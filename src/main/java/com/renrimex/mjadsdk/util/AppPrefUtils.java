/*
 * Wraps the private mj_ad_app preferences file used for the app-install prompt settings, as a
 * lazily created singleton on the utilcode application context. Reads fall back to an empty string
 * or the given default, writes use apply, and clear removes every key in the file.
 */
package com.renrimex.mjadsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * 应用安装提示的存储, 每天清空
 */
public class AppPrefUtils {
    private static AppPrefUtils mInstance;
    private SharedPreferences sp;

    private AppPrefUtils() {
        sp = Utils.getApp().getSharedPreferences("mj_ad_app", Context.MODE_PRIVATE);
    }

    public static AppPrefUtils getInstance() {
        if (mInstance == null) {
            mInstance = new AppPrefUtils();
        }
        return mInstance;
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void setString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public void setInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
