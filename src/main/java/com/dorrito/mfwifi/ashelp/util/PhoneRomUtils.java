/*
 * Identifies the phone maker and reads Android system properties. getPhoneType maps the
 * lower-cased manufacturer to a small integer code. checkMIUI reads a MIUI property through
 * getSystemProperty, which runs the getprop command.
 */
package com.dorrito.mfwifi.ashelp.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * This utility deals specifically with phone brands.
 *
 */

public class PhoneRomUtils {

    public PhoneRomUtils() {
    }

    private static final String MANUFACTURER = Build.MANUFACTURER.toLowerCase();

    /**
     * Checked in order by substring, so the first matching brand wins. The codes are 1 Huawei, 2
     * Xiaomi, 3 OPPO, 4 vivo, 6 Meizu and 7 for any other maker; 5 is never returned.
     */
    public static int getPhoneType() {
        if (MANUFACTURER.contains("huawei")) {
            return  1;
        } else if (MANUFACTURER.contains("xiaomi")) {
            return  2;
        } else if (MANUFACTURER.contains("oppo")) {
            return  3;
        } else if (MANUFACTURER.contains("vivo")) {
            return  4;
        } else if (MANUFACTURER.contains("meizu")) {
            return  6;
        } else {
            return  7;
        }
    }

    public static String checkMIUI() {
        String curName = Build.MANUFACTURER;
        String name = Build.MODEL;
        String miuiVersionName = "";
        // Unlike getPhoneType, this compares the raw manufacturer exactly and case-sensitively
        // with "Xiaomi". Other makers get "", and a failed property read gives null.
        if (!TextUtils.isEmpty(curName) && curName.equals("Xiaomi")) {
            miuiVersionName = getSystemProperty("ro.miui.version.code_time");
        }
        return miuiVersionName;
    }

    public static String getSystemProperty(String key) {
        BufferedReader inBr = null;
        try {
            // Runs "getprop <key>" as a child process and returns only its first output line, or
            // null if the process produced no line.
            Process process = Runtime.getRuntime().exec("getprop " + key);
            inBr = new BufferedReader(
                    new InputStreamReader(process.getInputStream()),
                    1024);
            return inBr.readLine();
        } catch (IOException e) {
            // A failure to start the process or read its output becomes null instead of an
            // exception.
            return null;

        } finally {
            if (inBr != null) {
                try {
                    inBr.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
    }

}
