package com.dorrito.mfwifi.event;

/**
 * 清理结果页上按了返回
 */
public class CleanBackEvent {
}
