/*
 * Gson model of the control config. MainActivity copies the three main_ad values and
 * home_key_ad_interval into the common SPUtils store, and the two home intervals into
 * ConfigApiUtil. Fields missing from the response read as 0.
 */
package com.dorrito.mfwifi.bean;

/**
 * 广告及功能控制配置，间隔单位为分钟
 */
public class ControlConfigBean {

    private int main_ad_switch;
    private int main_ad_interval;
    private int main_ad_num;
    private int home_key_ad_interval;
    private int home_clean_interval;
    private int home_cpu_interval;

    public int getMain_ad_switch() {
        return main_ad_switch;
    }

    public int getMain_ad_interval() {
        return main_ad_interval;
    }

    public int getMain_ad_num() {
        return main_ad_num;
    }

    public int getHome_key_ad_interval() {
        return home_key_ad_interval;
    }

    public int getHome_clean_interval() {
        return home_clean_interval;
    }

    public int getHome_cpu_interval() {
        return home_cpu_interval;
    }
}
