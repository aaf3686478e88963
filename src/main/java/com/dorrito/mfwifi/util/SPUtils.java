/*
 * Reads and writes strings in the mfwifi_config preferences, the file AppConfigUtil also uses, so
 * keys must not clash with its expiry key. Missing keys read as an empty string.
 */
package com.dorrito.mfwifi.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrito.mfwifi.App;

/**
 * 应用配置存储
 */
public class SPUtils {

    private static SharedPreferences sp() {
        return App.getContext().getSharedPreferences("mfwifi_config", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return sp().getString(key, "");
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
