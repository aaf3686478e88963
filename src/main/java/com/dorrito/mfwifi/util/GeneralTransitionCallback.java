package com.dorrito.mfwifi.util;

/**
 * 功能页（加速、清理、降温）与结果页的宿主回调
 */
public interface GeneralTransitionCallback {
}
