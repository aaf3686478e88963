/*
 * Holds one Wi-Fi hotspot's display data as strings and flags, and orders hotspots by signal level
 * through compareTo. Level must hold an integer string before beans are sorted, because each
 * comparison parses it.
 */
package com.dorrito.mfwifi.bean;

public class WifiBean implements Comparable<WifiBean>{

    private String wifiName; //热点名称
    private String level;   //热点等级
    /**
     * Defaults to an empty string, while the name, level, state and capabilities fields start as
     * null until their setters run.
     */
    private String SSID = "";
    private String state;  //状态
    private String capabilities; //密码类型标记
    private String capabilitiesDesc = ""; // 加密描述
    private boolean hasConnected = false; // 是否曾经连接成功

    /**
     * Starts true, so a new bean asks for the password dialog unless setShowPWDialog(false) is
     * called.
     */
    private boolean isShowPWDialog = true;

    public boolean isShowPWDialog() {
        return isShowPWDialog;
    }

    public void setShowPWDialog(boolean showPWDialog) {
        isShowPWDialog = showPWDialog;
    }

    @Override
    public String toString() {
        // Prints all eight fields, including the two boolean flags, which makes it useful for
        // logging a whole scan result.
        return "WifiBean{" +
                "wifiName='" + wifiName + '\'' +
                ", level='" + level + '\'' +
                ", SSID='" + SSID + '\'' +
                ", state='" + state + '\'' +
                ", capabilities='" + capabilities + '\'' +
                ", capabilitiesDesc='" + capabilitiesDesc + '\'' +
                ", hasConnected=" + hasConnected +
                ", isShowPWDialog=" + isShowPWDialog +
                '}';
    }

    public String getCapabilities() {
        return capabilities;
    }

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public String getWifiName() {
        return wifiName;
    }

    public boolean isHasConnected() {
        return hasConnected;
    }

    public String getCapabilitiesDesc() {
        return capabilitiesDesc;
    }

    public void setCapabilitiesDesc(String capabilitiesDesc) {
        this.capabilitiesDesc = capabilitiesDesc;
    }

    public void setHasConnected(boolean hasConnected) {
        this.hasConnected = hasConnected;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public int compareTo(WifiBean o) {
        // Parses both levels on every call, so a null or non-numeric level throws
        // NumberFormatException. The subtraction gives ascending order: "-40" against "-70"
        // returns 30, so -70 sorts first.
        return Integer.parseInt(this.getLevel()) - Integer.parseInt(o.getLevel());
    }

}
