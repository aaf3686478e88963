/*
 * Opens system and manufacturer settings screens where the user can grant this app overlay,
 * auto-start, battery, usage, notification, lock-screen and similar permissions. getInstance
 * returns one shared instance, replaces the shared ASIntentBean and stores the Context. Each to*
 * method then fills that bean with a URI, action, extra or explicit component, choosing values by
 * the lower-cased Build.MANUFACTURER. jumpActivity turns the bean into an Intent and starts it.
 * Because bean fields are only ever set and never cleared, call getInstance before each to* call
 * so one jump's component or action does not carry into the next.
 */
package com.dorrito.mfwifi.ashelp.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.dorrito.mfwifi.App;
import com.dorrito.mfwifi.ashelp.bean.ASIntentBean;
import com.dorrito.mfwifi.util.DeviceUtils;

/**
 * Device permissions jump.
 *
 */
public class JumpPermissionUtils {
    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully built object.
     */
    private static volatile JumpPermissionUtils jumpPermissionUtils;
    /**
     * Shared by every caller and overwritten on each getInstance, so jumps use the Context passed
     * most recently.
     */
    private static Context mContext;
    private static int mSysm;
    /**
     * Request being built for the next jump; replaced on every getInstance call.
     */
    private static ASIntentBean mBean;
    /**
     * Lower-cased once at class load so the contains checks below match "HUAWEI", "Xiaomi" and
     * similar casings alike.
     */
    private static final String MANUFACTURER = Build.MANUFACTURER.toLowerCase();

    private JumpPermissionUtils() {
    }

    /**
     * get instance
     *
     * @param context context used to start the settings screens
     */
    public static JumpPermissionUtils getInstance(Context context) {
        // Runs on every call, outside the lock, so each getInstance starts the next jump from an
        // empty bean.
        mBean = new ASIntentBean();
        if (jumpPermissionUtils == null) {
            synchronized (JumpPermissionUtils.class) {
                if (jumpPermissionUtils == null) {
                    jumpPermissionUtils = new JumpPermissionUtils();
                }
            }
        }
        mContext = context;
        return jumpPermissionUtils;
    }

    /*display windows*/
    public void toFloatWindow() {
        // "scheme&value" format, split in jumpActivity into Uri.fromParts("package",
        // "com.dorrito.mfwifi") to give "package:com.dorrito.mfwifi".
        mBean.setUriData("package&com.dorrito.mfwifi");
        mBean.setActionName(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        jumpActivity(mBean);
    }

    /*auto start*/
    public void toAutoStart() {
        // Branches are tested in order and matched by substring. Other manufacturers set nothing
        // here, so jumpActivity receives a bean that is empty unless earlier calls filled it.
        if (MANUFACTURER.contains("huawei")) {
            mBean.setComponenPkg("com.huawei.systemmanager");
            mBean.setComponenCls("com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        } else if (MANUFACTURER.contains("xiaomi")) {
            mBean.setComponenPkg("com.miui.securitycenter");
            mBean.setComponenCls("com.miui.permcenter.autostart.AutoStartManagementActivity");
        } else if (MANUFACTURER.contains("oppo")) {
            mBean.setComponenPkg("com.coloros.safecenter");
            mBean.setComponenCls("com.coloros.privacypermissionsentry.PermissionTopActivity");
        } else if (MANUFACTURER.contains("vivo")) {
            mBean.setComponenPkg("com.vivo.permissionmanager");
            mBean.setComponenCls("com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
            // The extra is "key&value": key "packagename", value "com.dorrito.mfwifi".
            mBean.setExtra("packagename&com.dorrito.mfwifi");
        }
        jumpActivity(mBean);
    }

    /*ignore battery*/
    public void toIgnoreBattery() {
        mBean.setUriData("package&com.dorrito.mfwifi");
        mBean.setActionName(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        jumpActivity(mBean);
    }

    /*accessing data*/
    public void toUsage() {
        mBean.setActionName(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        jumpActivity(mBean);
    }

    /*sysm set*/
    public void toSysmSet() {
        // The MIUI branch sets both an explicit component and a custom action; an explicit
        // component decides which activity opens, and the action travels with the Intent.
        if (MANUFACTURER.contains("xiaomi")) {
            mBean.setComponenPkg("com.miui.securitycenter");
            mBean.setComponenCls("com.miui.permcenter.permissions.PermissionsEditorActivity");
            mBean.setExtra("extra_pkgname&com.dorrito.mfwifi");
            mBean.setActionName("miui.intent.action.APP_PERM_EDITOR");
        } else {
            mBean.setUriData("package&com.dorrito.mfwifi");
            mBean.setActionName(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        }
        jumpActivity(mBean);
    }

    /*Set Notification*/
    public void toSetNotification() {
        if (MANUFACTURER.contains("huawei")) {
            mBean.setComponenPkg("com.android.settings");
            mBean.setComponenCls("com.android.settings.Settings$NotificationAccessSettingsActivity");
        } else if (MANUFACTURER.contains("xiaomi")) {
            mBean.setComponenPkg("com.android.settings");
            mBean.setComponenCls("com.android.settings.Settings$NotificationAccessSettingsActivity");
        } else if (MANUFACTURER.contains("oppo")) {
            // OPPO picks the stock notification-access screen below Android 7.0 (N) and the
            // ColorOS permission screen from N onward.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                mBean.setComponenPkg("com.android.settings");
                mBean.setComponenCls("com.android.settings.Settings$NotificationAccessSettingsActivity");
            } else {
                mBean.setComponenPkg("com.coloros.securitypermission");
                mBean.setComponenCls("com.coloros.securitypermission.permission.PermissionNotificationActivity");
            }
        } else if (MANUFACTURER.contains("vivo")) {
            mBean.setComponenPkg("com.android.settings");
            mBean.setComponenCls("com.android.settings.Settings$NotificationAccessSettingsActivity");
        }
        jumpActivity(mBean);
    }

    /*Lock screen display*/
    public void toLockScreen() {
        // Huawei and OPPO return without starting anything, so these calls do nothing on those
        // devices.
        if (MANUFACTURER.contains("huawei")) {
            return;
        } else if (MANUFACTURER.contains("xiaomi")) {
            mBean.setComponenPkg("com.miui.securitycenter");
            mBean.setComponenCls("com.miui.permcenter.permissions.PermissionsEditorActivity");
            mBean.setExtra("extra_pkgname&com.dorrito.mfwifi");
            mBean.setActionName("miui.intent.action.APP_PERM_EDITOR");
        } else if (MANUFACTURER.contains("oppo")) {
            return;
        } else if (MANUFACTURER.contains("vivo")) {
            mBean.setComponenPkg("com.vivo.permissionmanager");
            mBean.setComponenCls("com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
            mBean.setExtra("packagename&com.dorrito.mfwifi");
        }
        jumpActivity(mBean);
    }

    /*Background pop-up jump*/
    public void toBgPopup() {
        if (MANUFACTURER.contains("huawei")) {
            return;
        } else if (MANUFACTURER.contains("xiaomi")) {
            mBean.setComponenPkg("com.miui.securitycenter");
            mBean.setComponenCls("com.miui.permcenter.permissions.PermissionsEditorActivity");
            mBean.setExtra("extra_pkgname&com.dorrito.mfwifi");
            mBean.setActionName("miui.intent.action.APP_PERM_EDITOR");
        } else if (MANUFACTURER.contains("oppo")) {
            return;
        } else if (MANUFACTURER.contains("vivo")) {
            mBean.setComponenPkg("com.vivo.permissionmanager");
            mBean.setComponenCls("com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
            mBean.setExtra("packagename&com.dorrito.mfwifi");
        }
        jumpActivity(mBean);
    }

    /*Power saving*/
    public void toPowerSaving() {
        if (MANUFACTURER.contains("huawei")) {
            return;
        } else if (MANUFACTURER.contains("xiaomi")) {
            mBean.setComponenPkg("com.miui.securitycenter");
            mBean.setComponenCls("com.miui.appmanager.AppManagerMainActivity");
        } else if (MANUFACTURER.contains("oppo")) {
            // OPPO below Android 8.0 (O) gets no jump; from O onward it opens this app's details
            // page.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return;
            } else {
                mBean.setUriData("package&com.dorrito.mfwifi");
                mBean.setActionName(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            }
        } else if (MANUFACTURER.contains("vivo")) {
            mBean.setComponenPkg("com.iqoo.powersaving");
            mBean.setComponenCls("com.iqoo.powersaving.PowerSavingManagerActivity");
            mBean.setExtra("packagename&com.dorrito.mfwifi");
        }
        jumpActivity(mBean);
    }

    /*allow notifications*/
    public void toAllowInform() {
        // Huawei and Xiaomi return early; OPPO and vivo open this app's application-details page.
        if (MANUFACTURER.contains("huawei")) {
            return;
        } else if (MANUFACTURER.contains("xiaomi")) {
            return;
        } else if (MANUFACTURER.contains("oppo")) {
            mBean.setUriData("package&com.dorrito.mfwifi");
            mBean.setActionName(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        } else if (MANUFACTURER.contains("vivo")) {
            mBean.setUriData("package&com.dorrito.mfwifi");
            mBean.setActionName(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        }
        jumpActivity(mBean);
    }

    /*Set as default dialer*/
    public void toDefCall() {
        // Below Android 6.0 (M) nothing happens. This path bypasses mBean and mContext and uses
        // the application Context, which is why FLAG_ACTIVITY_NEW_TASK is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
            intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, App.getContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getContext().startActivity(intent);
        }
    }

    /*battery whitelist*/
    public void toBatteryIgnore() {
        // Delegates to DeviceUtils with the application Context rather than the Context held by
        // this instance.
        DeviceUtils.requireBatteryIgnoreOptions(App.getContext());
    }

    /*usage*/
    public void toUsagePermission(Context context) {
        // Starts the same usage-access screen as toUsage, but from the Context passed here and
        // without using the shared bean.
        context.startActivity(new Intent("android.settings.USAGE_ACCESS_SETTINGS"));
    }


    /**
     * jump
     *
     * @param mBean base bean
     */
    private void jumpActivity(ASIntentBean mBean) {
        // Builds an implicit or explicit Intent depending on which bean fields are non-empty.
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(mBean.getUriData())) {
            // Each "&"-joined value must contain the separator: the split runs before the try
            // block, so a value without "&" throws ArrayIndexOutOfBoundsException to the caller.
            // For "package&com.dorrito.mfwifi", parts[0] is the scheme and parts[1] the
            // scheme-specific part.
            String[] parts = mBean.getUriData().split("&");
            intent.setData(Uri.fromParts(parts[0], parts[1], null));
        }
        // Applied after the split form, so a non-empty full URI replaces any data set from
        // getUriData.
        if (!TextUtils.isEmpty(mBean.getUriDataFull())) {
            intent.setData(Uri.parse(mBean.getUriDataFull()));
        }
        if (!TextUtils.isEmpty(mBean.getExtra())) {
            String[] parts = mBean.getExtra().split("&");
            intent.putExtra(parts[0], parts[1]);
        }
        if (!TextUtils.isEmpty(mBean.getActionName())) {
            intent.setAction(mBean.getActionName());
        }
        // A component is set only when both package and class are present; otherwise the Intent
        // stays implicit and resolves by action.
        if (!TextUtils.isEmpty(mBean.getComponenPkg()) && !TextUtils.isEmpty(mBean.getComponenCls())) {
            intent.setComponent(new ComponentName(mBean.getComponenPkg(), mBean.getComponenCls()));
        }
        if (!TextUtils.isEmpty(mBean.getCategory())) {
            intent.addCategory(mBean.getCategory());
        }
        try {
            // No FLAG_ACTIVITY_NEW_TASK is added, so an Activity Context is expected. A missing
            // manufacturer activity or a non-Activity Context makes startActivity throw, and that
            // is only printed here.
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
