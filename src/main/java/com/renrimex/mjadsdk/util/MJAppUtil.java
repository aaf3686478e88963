/*
 * Singleton facade over utilcode and Build for device and app details. Most string getters pass
 * results through notNull, and the IMEI and MAC getters also catch exceptions, so those return an
 * empty string instead of null or throwing.
 */
package com.renrimex.mjadsdk.util;

import android.os.Build;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.renrimex.mjadsdk.state.CT_STATE;

/**
 * 设备和应用信息, 取不到时返回 ""
 */
public class MJAppUtil {
    private static MJAppUtil mInstance;

    public static MJAppUtil getInstance() {
        if (mInstance == null) {
            mInstance = new MJAppUtil();
        }
        return mInstance;
    }

    /**
     * 网络类型, CT_STATE 的值
     */
    public int getConnectType() {
        // Ethernet and Wi-Fi map to their own states, every cellular generation from 2G to 5G
        // collapses to MOBILE, and anything else, including no network, becomes UNKNOWN.
        switch (NetworkUtils.getNetworkType()) {
            case NETWORK_ETHERNET:
                return CT_STATE.ETHERNET.getValue();
            case NETWORK_WIFI:
                return CT_STATE.WIFI.getValue();
            case NETWORK_5G:
            case NETWORK_4G:
            case NETWORK_3G:
            case NETWORK_2G:
                return CT_STATE.MOBILE.getValue();
            default:
                return CT_STATE.UNKNOWN.getValue();
        }
    }

    public boolean isDebuggable() {
        return AppUtils.isAppDebug();
    }

    public String getImeiNotNull() {
        try {
            return notNull(PhoneUtils.getIMEI());
        } catch (Exception e) {
            // 无权限或系统不再提供
            return "";
        }
    }

    public String getMacAddressNotNull() {
        try {
            // Failures such as a missing permission are caught and reported as an empty string, as
            // with the IMEI.
            return notNull(DeviceUtils.getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public String getAndroidIdNotNull() {
        return notNull(DeviceUtils.getAndroidID());
    }

    public String getPkgName() {
        return AppUtils.getAppPackageName();
    }

    public String getModel() {
        return notNull(Build.MODEL);
    }

    public String getOsVersion() {
        return notNull(Build.VERSION.RELEASE);
    }

    public String getBrand() {
        return notNull(Build.BRAND);
    }

    public String getUa() {
        // http.agent is the runtime's default HTTP user-agent string, which may be unset.
        return notNull(System.getProperty("http.agent"));
    }

    public int getAppVersionCode() {
        return AppUtils.getAppVersionCode();
    }

    public String getAppVersionName() {
        return notNull(AppUtils.getAppVersionName());
    }

    /**
     * 已安装的非系统应用包名, 逗号分隔
     */
    public String getAppsInfo() {
        StringBuilder sb = new StringBuilder();
        for (AppUtils.AppInfo info : AppUtils.getAppsInfo()) {
            // System apps are skipped, so only user-installed packages are listed.
            if (!info.isSystem()) {
                // A comma goes before every name except the first: user apps a.b and c.d give
                // "a.b,c.d", and none gives "".
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(info.getPackageName());
            }
        }
        return sb.toString();
    }

    public boolean isEmulator() {
        return DeviceUtils.isEmulator();
    }

    private String notNull(String s) {
        return s == null ? "" : s;
    }
}
