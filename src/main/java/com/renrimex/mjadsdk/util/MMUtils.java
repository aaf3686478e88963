/*
 * Hex MD5 of a string via utilcode, lowercased because that library returns uppercase hex.
 */
package com.renrimex.mjadsdk.util;

import com.blankj.utilcode.util.EncryptUtils;

public class MMUtils {

    /**
     * 32位小写MD5
     */
    public static String getMD5(String str) {
        return EncryptUtils.encryptMD5ToString(str).toLowerCase();
    }
}
