/*
 * Static checks that report whether an int result code counts as a request failure for the sources
 * named TT, GDT and KS, by matching fixed code lists.
 */
package com.renrimex.mjadsdk.util;

public class AdOkUtil {
    protected static final int[] arr4 = {73, 95, 87, 59, 62, 33, 41, 117, 114, 103, 86, 60, 100, 39, 75, 108, 102, 47, 69};


    public static boolean isTTRequestFail(int code) {
        // Five codes match, including the negative -2; any other value, such as 0, returns false.
        return -2 == code || 107 == code || 108 == code || 60007 == code || 40026 == code;
    }

    public static boolean isGDTRequestFail(int code) {
        return 3003 == code || 3001 == code || 4011 == code;
    }

    public static boolean isKSRequestFail(int code) {
        return 40001 == code || 100002 == code || 40005 == code;
    }

}
