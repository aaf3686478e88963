package com.renrimex.mjadsdk.event;

/**
 * 关闭全屏广告页 (FMAdActivity)
 */
public class CloseEvent {
}
