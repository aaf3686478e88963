/*
 * Answers whether this app holds each permission that JumpPermissionUtils sends the user to grant.
 * Some answers are live platform queries: write-settings, overlay, notification listener and
 * default dialer. Others read flags stored in AdsSpUtil, or delegate to DeviceUtils and
 * UsagePermissionUtils. ifAllPermissionGranted and ifAllPermissionUngranted combine five of these
 * answers.
 */
package com.dorrito.mfwifi.ashelp.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.telecom.TelecomManager;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.dorrito.lock.utils.AdsSpUtil;
import com.dorrito.mfwifi.util.DeviceUtils;
import com.dorrito.mfwifi.util.UsagePermissionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * Permission check.
 *
 */
public class PermissionCheckUtil {

    private static final String MANUFACTURER = Build.MANUFACTURER.toLowerCase();

    /**
     * write sysm permission
     *
     * @param context Context
     * @return true if the system is writable
     */
    public static boolean isWriteSettingsPermissionGranted(@NonNull Context context) {
        boolean flag = false;
        try {
            // Below Android 6.0 (M) the permission is granted at install time, so the method
            // reaches flag = true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
                return flag;
            }
            flag = true;
            return flag;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * overlay permission
     *
     * @param context Context
     * @return true if you have overlay permission
     */
    public static boolean isOverlayPermissionGranted(@NonNull Context context) {
        // Reads a saved "overlay_permission" flag instead of asking the system, so the answer is
        // only as current as whoever last wrote that key.
        return AdsSpUtil.getInstance(context).getBoolean("overlay_permission", false);
    }

    public static boolean isOverlayPermissionGranted2(@NonNull Context context) {
        // Live check: true on every version below M, otherwise Settings.canDrawOverlays.
        return !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) || Settings.canDrawOverlays(context);
    }

    public static boolean checkFloatPermission(Context context) {
        // Four ranges: below KitKat it always returns true; KitKat to Lollipop uses reflection; M
        // to N_MR1 uses canDrawOverlays; O and later reads the app-op mode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppOpsManager appOpsMgr = (AppOpsManager) context
                        .getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsMgr == null)
                    return false;
                int mode = appOpsMgr.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), context.getPackageName());
                // MODE_IGNORED is counted as granted here along with MODE_ALLOWED; MODE_ERRORED
                // and MODE_DEFAULT give false.
                return mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_IGNORED;
            } else {
                return Settings.canDrawOverlays(context);
            }
        } else
            try {
                // Before Android 6 the overlay op (24) is checked through hidden AppOpsManager API
                Class clazz = Class.forName("android.content.Context");
                Field field = clazz.getDeclaredField("APP_OPS_SERVICE");
                field.setAccessible(true);
                // APP_OPS_SERVICE is static, so the argument to get is ignored.
                Object serviceNameValue = field.get(clazz);
                if (!(serviceNameValue instanceof String)) {
                    return false;
                }

                String serviceName = (String) serviceNameValue;
                Object appOpsManager = clazz.getMethod("getSystemService", String.class).invoke(context, serviceName);
                Class appOpsClass = Class.forName("android.app.AppOpsManager");
                Field modeAllowedField = appOpsClass.getDeclaredField("MODE_ALLOWED");
                modeAllowedField.setAccessible(true);
                Method checkOpMethod = appOpsClass.getMethod("checkOp", int.class, int.class, String.class);
                int mode = (Integer) checkOpMethod.invoke(appOpsManager, 24, Binder.getCallingUid(), context.getPackageName());
                // Any reflection failure, such as a missing field or method, falls to the catch
                // and returns false.
                return (mode == modeAllowedField.getInt(appOpsClass));
            } catch (Exception e) {
                return false;
            }
    }

    public static boolean isReadingNotificationGranted(@NonNull Context context) {
        boolean flag = false;
        try {
            // Holds the packages the user has enabled as notification listeners; true only if this
            // package is among them.
            Set<String> enabledPackageSet = NotificationManagerCompat.getEnabledListenerPackages(context);
            if (enabledPackageSet.contains(context.getPackageName())) {
                flag = true;
            }
            return flag;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isAutoStart(Context context) {
        // Saved flag under the key "auto_start_perimission"; the platform offers no check for it,
        // so this returns whatever was stored, defaulting to false.
        return AdsSpUtil.getInstance(context).getBoolean("auto_start_perimission", false);
    }

    public static boolean isDefaultPhoneCallApp(Context context) {
        // Below Android 6.0 (M), or when TelecomManager is unavailable, the result is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomManager telecomManager = (TelecomManager) context
                    .getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                String defaultPackage = telecomManager.getDefaultDialerPackage();
                return context.getPackageName().equals(defaultPackage);
            }
        }
        return false;
    }

    public static boolean isIgnoreBatteryOptions(Context context) {
        return DeviceUtils.isIgnoreBatteryOptions(context);
    }

    public static boolean isUsagePermission() {
        return UsagePermissionUtils.isUsageAccess();
    }

    public static boolean ifAllPermissionGranted(@NonNull Context context) {
        // Short-circuits at the first false check. The overlay part reads the saved flag rather
        // than the live check, and write-settings and default dialer are not included.
        return isOverlayPermissionGranted(context)
                && isReadingNotificationGranted(context)
                && isAutoStart(context)
                && isIgnoreBatteryOptions(context)
                && isUsagePermission();
    }

    public static boolean ifAllPermissionUngranted(@NonNull Context context) {
        // True only when all five checks are false; a mix of granted and ungranted makes both this
        // and ifAllPermissionGranted return false.
        return !isOverlayPermissionGranted(context)
                && !isReadingNotificationGranted(context)
                && !isAutoStart(context)
                && !isIgnoreBatteryOptions(context)
                && !isUsagePermission();
    }

}
