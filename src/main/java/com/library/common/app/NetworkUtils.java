/*
 * Delegates the connectivity check to the utilcode library class of the same name.
 */
package com.library.common.app;

public class NetworkUtils {

    /**
     * 当前是否有可用网络
     */
    public static boolean isConnected() {
        return com.blankj.utilcode.util.NetworkUtils.isConnected();
    }
}
