/*
 * Records the current time in milliseconds under a caller-given key in its own preferences file,
 * overwriting any earlier value.
 */
package com.dorrito.mfwifi.util;

import android.content.Context;

import com.dorrito.mfwifi.App;

/**
 * 清理规则配置：记录各项清理最近一次执行的时间
 */
public class CleaningRuleConfig {

    private static final String SP_NAME = "cleaning_rule_config";

    public static void putTimeStamp(String key) {
        App.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putLong(key, System.currentTimeMillis()).apply();
    }
}
