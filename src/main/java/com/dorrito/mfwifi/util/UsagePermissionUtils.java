/*
 * Reports whether this app may read usage statistics, checking the app-op first and falling back
 * to the manifest permission.
 */
package com.dorrito.mfwifi.util;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.dorrito.mfwifi.App;

/**
 * 使用情况访问权限
 */
public class UsagePermissionUtils {

    public static boolean isUsageAccess() {
        Context context = App.getContext();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        // MODE_DEFAULT means the app-op was never set explicitly, so the answer comes from whether
        // PACKAGE_USAGE_STATS is granted instead.
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS)
                    == PackageManager.PERMISSION_GRANTED;
        }
        // Any other mode counts as granted only when it is MODE_ALLOWED; ignored, errored or
        // foreground-only modes return false.
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
