/*
 * Writes analytics events to the Android log under the Analytics tag, prefixing each message with
 * the logging method's name or with the page and ref pair.
 */
package com.dorrito.analytics;

import android.util.Log;

/**
 * 统计事件，写入日志
 */
public class AnalyticsUtils {

    private static final String TAG = "Analytics";

    public static void log2(String event) {
        Log.i(TAG, "log2: " + event);
    }

    public static void log3(String event) {
        Log.i(TAG, "log3: " + event);
    }

    public static void form2Ref(String page, String ref) {
        Log.i(TAG, "page: " + page + " ref: " + ref);
    }
}
