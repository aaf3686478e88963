/*
 * Reports whether a class with the given fully qualified name can be loaded. Any exception while
 * loading becomes false, and the outcome is logged at verbose level.
 */
package com.renrimex.mjadsdk.util;

import com.blankj.utilcode.util.LogUtils;

public class ClassUtil {
    protected static final int[] arr3 = {45, 55, 46, 110, 44, 42, 37, 82, 118, 99, 119, 122, 74, 34, 98, 63, 58, 57, 61};


    public static boolean isExists(String className) {
        boolean exists = false;
        try {
            Class<?> cls = Class.forName(className);
            exists = cls != null;
        } catch (Exception ignore) {
        }
        LogUtils.v("cls " + className + " is have " + exists);
        return exists;
    }
}
