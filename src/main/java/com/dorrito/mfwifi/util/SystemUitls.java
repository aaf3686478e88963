/*
 * Device and app info getters: the Android ID and version name come from utilcode, the OS string
 * is built from the release, and the wlan0 MAC address is read from the network interfaces.
 */
package com.dorrito.mfwifi.util;

import android.content.Context;
import android.os.Build;

import com.blankj.utilcode.util.DeviceUtils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息
 */
public class SystemUitls {

    public static String getAndroidId() {
        // This DeviceUtils is the utilcode class, not the same-named class in this package.
        return DeviceUtils.getAndroidID();
    }

    public static String getPhoneOs() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getVersionName(Context context) {
        return com.blankj.utilcode.util.AppUtils.getAppVersionName(context.getPackageName());
    }

    /**
     * wlan0 的 MAC 地址，取不到时返回 02:00:00:00:00:00
     */
    public static String getMacAddr() {
        try {
            // Any exception while listing interfaces falls through to the fixed fallback below.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two uppercase hex digits and a colon; a negative byte such
                    // as 0xAB still prints as AB.
                    sb.append(String.format("%02X:", b));
                }
                // Drops the trailing colon, so six bytes give 17 characters.
                return sb.substring(0, sb.length() - 1);
            }
        } catch (Exception ignored) {
        }
        return "02:00:00:00:00:00";
    }
}
