/*
 * Gson model read by MainActivity.setShortcuts, which publishes a launcher shortcut only when its
 * field is exactly 1.
 */
package com.dorrito.mfwifi.bean;

/**
 * 桌面快捷方式开关，1 为开启
 */
public class ShortcutConfBean {

    private int shortcut_junk;
    private int shortcut_boost;
    private int shortcut_cooler;

    public int getShortcut_junk() {
        return shortcut_junk;
    }

    public int getShortcut_boost() {
        return shortcut_boost;
    }

    public int getShortcut_cooler() {
        return shortcut_cooler;
    }
}
