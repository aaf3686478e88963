/*
 * Sets device state through Robolectric shadows, system settings and the app's "ads_sp"
 * preferences, then reads that state back through the helper classes. Instrumenting the helper
 * package lets a test overwrite PhoneRomUtils' static MANUFACTURER field by reflection. The
 * permission test first denies usage access and expects the helpers to report nothing granted. It
 * then grants overlay drawing, the default dialer role, a notification listener, a
 * battery-optimization exemption and usage access, and expects each check to flip. The other tests
 * map makers to type numbers and read installed packages and process importance.
 */
package com.dorrito.mfwifi.ashelp.util;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.PowerManager;
import android.os.Process;
import android.provider.Settings;
import android.telecom.TelecomManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * PermissionCheckUtil, PhoneRomUtils and SystemHelper answer from the device state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dorrito.mfwifi.ashelp.util")
public class DeviceStateTest {

    /**
     * The Robolectric application; the system services fetched from it are the shadows this test
     * configures.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void permissionChecksFollowTheSystem() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Denies usage-stats access for this process's uid and package before anything else is
        // set, so the first three assertions run with nothing granted.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertTrue(PermissionCheckUtil.ifAllPermissionUngranted(app));
        assertFalse(PermissionCheckUtil.isOverlayPermissionGranted2(app));
        assertFalse(PermissionCheckUtil.isDefaultPhoneCallApp(app));

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE)).setDefaultDialerPackage(app.getPackageName());
        // The flags are written with commit, which writes synchronously, so they are stored before
        // the checks below read them.
        app.getSharedPreferences("ads_sp", Context.MODE_PRIVATE).edit()
                .putBoolean("overlay_permission", true).putBoolean("auto_start_perimission", true).commit();
        // The secure setting holds a flattened ComponentName in "package/class" form, naming a
        // listener class in this app's package.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, "com.dorrito.mfwifi.Listener").flattenToString());
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // Usage access is granted last, just before the second group of assertions.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);

        assertTrue(PermissionCheckUtil.isOverlayPermissionGranted2(app));
        assertTrue(PermissionCheckUtil.isDefaultPhoneCallApp(app));
        assertTrue(PermissionCheckUtil.ifAllPermissionGranted(app));
        assertFalse(PermissionCheckUtil.ifAllPermissionUngranted(app));
    }

    @Test
    public void phoneTypeFollowsTheMaker() {
        String[] makers = {"huawei", "xiaomi", "oppo", "vivo", "meizu", "samsung"};
        int[] types = {1, 2, 3, 4, 6, 7};
        for (int i = 0; i < makers.length; i++) {
            // Rewrites the cached maker on each pass; for example "meizu" must give type 6, while
            // no maker in this list gives 5.
            ReflectionHelpers.setStaticField(PhoneRomUtils.class, "MANUFACTURER", makers[i]);
            // The maker string is the assertion message, so a failure names the maker that mapped
            // wrongly.
            assertEquals(makers[i], types[i], PhoneRomUtils.getPhoneType());
        }
        ShadowBuild.setManufacturer("samsung");
        // checkMIUI is checked with ShadowBuild's manufacturer rather than the reflected field;
        // for "samsung" it must return "".
        assertEquals("", PhoneRomUtils.checkMIUI());
    }

    @Test
    public void systemHelperReadsInstalledAppsAndProcesses() {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        shadowOf(app.getPackageManager()).installPackage(other);
        assertTrue(SystemHelper.appIsExist(app, "com.example.other"));
        assertFalse(SystemHelper.appIsExist(app, "com.example.none"));
        // A blank package name must report absent rather than match an installed package.
        assertFalse(SystemHelper.appIsExist(app, " "));

        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getApplicationInfo().processName;
        // The only listed process carries the app's own process name; at IMPORTANCE_CACHED it must
        // not count as foreground.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));
        assertFalse(SystemHelper.isRunningForeground(app));
        // Raising the same process's importance to FOREGROUND flips the answer to true.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        assertTrue(SystemHelper.isRunningForeground(app));
    }
}
