package com.dorrito.mfwifi.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /**
     * 版本号(versionCode)，以字符串形式上传给接口
     */
    public static String getVersion(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }
}
