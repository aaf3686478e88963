/*
 * Helpers for the battery-optimization exemption and for listing installed non-system apps other
 * than this one; the cool-down page kills the background processes of the apps in that list.
 */
package com.dorrito.mfwifi.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备相关工具
 */
public class DeviceUtils {

    /**
     * 是否已加入电池优化白名单
     */
    public static boolean isIgnoreBatteryOptions(Context context) {
        // Battery optimization does not exist before API 23, so the app is reported as exempt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as not exempt.
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /**
     * 请求加入电池优化白名单
     */
    public static void requireBatteryIgnoreOptions(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // This intent opens the system prompt for this package and needs
        // REQUEST_IGNORE_BATTERY_OPTIMIZATIONS in the manifest.
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets a non-activity context start the prompt.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If startActivity fails, for example when no activity handles the intent, the error is
        // printed and ignored.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 本机安装的其他（非系统）应用，加速、降温时结束它们的后台进程
     */
    public static List<String> getOtherApps(Context context) {
        List<String> apps = new ArrayList<>();
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            // Updated system apps keep FLAG_SYSTEM and are left out. On newer Android, package
            // visibility rules can also shorten the installed list.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !info.packageName.equals(context.getPackageName())) {
                apps.add(info.packageName);
            }
        }
        return apps;
    }
}
