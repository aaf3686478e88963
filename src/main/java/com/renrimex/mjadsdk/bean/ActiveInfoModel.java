/*
 * Collects device and app details from MJAppUtil and stored preferences into public fields when an
 * instance is created. time is fixed when the object is built, and getTime returns it as a decimal
 * string. The debug and emulator flags use "1" for true and "2" for false.
 */
package com.renrimex.mjadsdk.bean;

import com.renrimex.mjadsdk.data.AdConstants;
import com.renrimex.mjadsdk.util.MJAppUtil;
import com.renrimex.mjadsdk.util.PrefUtils;

public class ActiveInfoModel {
    /**
     * Set by the field initializer, so it is the moment of construction.
     */
    public long time = System.currentTimeMillis();
    public String imei;
    public String mac;
    public String androidId;// android Id
    public String model;
    public String os;
    public String brand;
    public String oaid;
    public String pkg;
    public String mjid;
    public String ua;
    public String channel;
    public String appv;
    public String appvStr;
    public String sdkv;
    public String appId;
    public String appl;
    public String db;
    public String el;

    public String getTime() {
        return "" + time;
    }

    public ActiveInfoModel() {
        imei = MJAppUtil.getInstance().getImeiNotNull();
        mac = MJAppUtil.getInstance().getMacAddressNotNull();
        androidId = MJAppUtil.getInstance().getAndroidIdNotNull();
        pkg = MJAppUtil.getInstance().getPkgName();
        model = MJAppUtil.getInstance().getModel();
        os = MJAppUtil.getInstance().getOsVersion();
        brand = MJAppUtil.getInstance().getBrand();
        oaid = PrefUtils.getInstance().getString("key_app_oaid");
        mjid = PrefUtils.getInstance().getString("key_ad_mjid");
        ua = MJAppUtil.getInstance().getUa();
        channel = PrefUtils.getInstance().getString("key_app_channel");
        appv = MJAppUtil.getInstance().getAppVersionCode() + "";
        appvStr = MJAppUtil.getInstance().getAppVersionName();
        sdkv = AdConstants.SDK_VERSION + "";
        appId = PrefUtils.getInstance().getString("key_app_id");
        appl = MJAppUtil.getInstance().getAppsInfo();
        // Uses the same "1"/"2" encoding as the db part of the FM request header.
        db = MJAppUtil.getInstance().isDebuggable() ? "1" : "2";
        el = MJAppUtil.getInstance().isEmulator() ? "1" : "2";

    }


}
