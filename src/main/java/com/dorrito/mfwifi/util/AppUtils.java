/*
 * Returns the app's version code as a string, using the utilcode library's lookup for the current
 * package.
 */
package com.dorrito.mfwifi.util;

import android.content.Context;

public class AppUtils {

    /**
     * 版本号(versionCode)，以字符串形式上传给接口
     */
    public static String getVersion(Context context) {
        return String.valueOf(com.blankj.utilcode.util.AppUtils.getAppVersionCode(context.getPackageName()));
    }
}
