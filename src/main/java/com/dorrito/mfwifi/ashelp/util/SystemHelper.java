/*
 * Queries the package manager and activity manager about this and other apps. appIsExist scans
 * installed packages for a name, and setTopApp brings this app's task to the front unless
 * isRunningForeground reports it is already foreground.
 */
package com.dorrito.mfwifi.ashelp.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class SystemHelper {
    public static boolean appIsExist(Context context, String appPackageName) {
        boolean appIsExist = false;
        // A blank name returns false without querying; a null name throws NullPointerException at
        // trim.
        if (!"".equals(appPackageName.trim())) {
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> packageInfos = packageManager.getInstalledPackages(
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            for (PackageInfo packageInfo : packageInfos) {
                String packageName = packageInfo.packageName;
                if (packageName.equals(appPackageName)) {
                    appIsExist = true;
                    break;
                }
            }
        }
        return appIsExist;
    }

    public static void setTopApp(Context context) {

        try {
            // Skipped when a foreground process already matches, so an app on screen is not
            // reordered.
            if (isRunningForeground(context)) {
                return;
            }
            // Bring this app's task to the front
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Scans up to 100 tasks and moves the first one whose top activity belongs to this
            // package; MOVE_TASK_WITH_HOME puts the home screen behind it.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfos) {
                if (taskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                    activityManager.moveTaskToFront(taskInfo.id, ActivityManager.MOVE_TASK_WITH_HOME);
                    return;
                }
            }
        } catch (Exception e) {

        }

    }


    public static boolean isRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
        if (appProcessInfos == null) {
            return false;
        }

        // Uses the application's process name, which by default equals the package name, so
        // processes of other names such as ":remote" ones never match.
        String packageName = context.getApplicationInfo().processName;

        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            // Only IMPORTANCE_FOREGROUND counts; visible or service-level importance returns
            // false.
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcessInfo.processName.equals(packageName)) {
                    return true;
                }
            }
        }

        return false;
    }

}
