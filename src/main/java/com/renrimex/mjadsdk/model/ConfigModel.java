/*
 * Maps the ad configuration JSON onto platforms (app) and ad positions (ad), each position holding
 * weighted per-platform entries (ad_data). parseJson deserializes with fastjson and, for a fresh
 * server response, first hands the raw JSON to DeviceInfoModel and copies selected top-level
 * settings into preferences. Any exception during parsing or saving yields null, so callers must
 * cope with a missing config.
 */
package com.renrimex.mjadsdk.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.renrimex.mjadsdk.bean.DeviceInfoModel;
import com.renrimex.mjadsdk.util.AppPrefUtils;
import com.renrimex.mjadsdk.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告配置: 广告平台 (app) 和广告位 (ad), 每个广告位按权重选择平台的广告
 */
public class ConfigModel {
    public List<AppModel> app;
    public List<AdModel> ad;

    /**
     * 解析配置. 服务端返回的新配置 (isInit 为 false) 同时保存其中的 mjid、设备状态和安装提示设置;
     * 缓存和内置的配置只解析. 格式错误时返回 null.
     */
    public static ConfigModel parseJson(String json, boolean isInit) {
        try {
            JSONObject object = JSON.parseObject(json);
            if (!isInit) {
                // mjid 和设备信息是否需要更新 (result)
                DeviceInfoModel.parseJson(json);
                // Settings are saved before the object mapping, so they persist even if the
                // mapping then fails and null is returned.
                saveSettings(object);
            }
            // Fields absent from the JSON keep their Java defaults: null for lists and strings, 0
            // for ints.
            return object.toJavaObject(ConfigModel.class);
        } catch (Exception e) {
            LogUtils.w("config parse error " + e.getMessage());
            return null;
        }
    }

    private static void saveSettings(JSONObject object) {
        // Each key is written only when present, so a response that omits one leaves the earlier
        // stored value in place.
        if (object.containsKey("hash")) {
            PrefUtils.getInstance().setString("key_config_hash", object.getString("hash"));
        }
        if (object.containsKey("device_status")) {
            // getIntValue turns a null value into 0, so "device_status": null stores 0.
            PrefUtils.getInstance().setInt("key_config_device_status", object.getIntValue("device_status"));
        }
        if (object.containsKey("prompt_status")) {
            PrefUtils.getInstance().setInt("key_config_prompt_status", object.getIntValue("prompt_status"));
        }
        if (object.containsKey("listen_time")) {
            PrefUtils.getInstance().setInt("key_config_listen_time", object.getIntValue("listen_time"));
        }
        if (object.containsKey("prompt_max")) {
            PrefUtils.getInstance().setInt("key_config_prompt_max", object.getIntValue("prompt_max"));
        }
        // prompt_per goes to the app-install store AppPrefUtils, unlike the other settings, which
        // go to PrefUtils.
        if (object.containsKey("prompt_per")) {
            AppPrefUtils.getInstance().setInt("key_config_prompt_per", object.getIntValue("prompt_per"));
        }
    }

    @Override
    public String toString() {
        // Returns the JSON form of the whole config.
        return JSON.toJSONString(this);
    }

    /**
     * 广告平台
     */
    public static class AppModel {
        // 1 广点通, 2 百度, 3 API, 4 穿山甲, 5 FM, 6 快手
        public int platform;
        // 平台sdk的类名, 存在时平台可用
        public String cls_name;
        public String app_id;
        public String adapter_name;
    }

    /**
     * 广告位
     */
    public static class AdModel {
        public String posid;
        public Object params;
        public ArrayList<AdDataModel> ad_data;
    }

    /**
     * 广告位下某个平台的广告
     */
    public static class AdDataModel {
        public String app_id;
        public String adapter_name;
        // 运行时设置的广告位id
        public String posId;
        // 平台的广告位id (codeId)
        public String id;
        public int weight;
        // 1 横幅, 2 开屏, 4 插屏, 6 信息流, 7 激励视频, 8 Draw, 9 全屏视频
        public int type;
        // 1 模板, 2 自渲染
        public int method;
        /**
         * Requested ad size; 0 when the JSON omits it.
         */
        public int adWidth;
        public int adHeight;

        @Override
        public String toString() {
            return JSON.toJSONString(this);
        }
    }
}
