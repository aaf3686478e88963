package com.renrimex.mjadsdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MMUtils {

    /**
     * 32位小写MD5
     */
    public static String getMD5(String str) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
