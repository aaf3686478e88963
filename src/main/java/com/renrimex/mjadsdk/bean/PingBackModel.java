/*
 * Carries one ad event report, which is also used to report SDK errors. Both constructors stamp
 * time and logId from the clock and read channel, plan id, app id, mjid and device status from
 * preferences, plus the app version name, model and SDK version. Callers then set act and errCode
 * before uploading. The FM adapter reuses one instance for several uploads. The two constructors
 * differ only in setting platform, posId and codeId; the no-argument one leaves platform at 0 and
 * those two ids null.
 */
package com.renrimex.mjadsdk.bean;

import com.renrimex.mjadsdk.data.AdConstants;
import com.renrimex.mjadsdk.util.MJAppUtil;
import com.renrimex.mjadsdk.util.PrefUtils;

/**
 * MJAd 广告打点信息 (广告Sdk错误上报也是用此Model)
 */
public class PingBackModel {
    /**
     * posId
     */
    public String posId;

    /**
     * 时间戳毫秒级别
     */
    public long time;

    /**
     * codeId
     */
    public String codeId;

    /**
     * *单击(4)     *曝光(16)    *激活(64)      *设备信息(128)
     * *下载(8)     *开始下载(32) *安装(96)      *部分曝光(256)
     * 广告请求统计
     * 1.预加载Start(广告开始预加载):                    101，预加载请求成功(FM调广告内容):                           102，预加载请求失败(FM调广告内容):                    104，
     * 2:广告加载成功:                                 105，广告加载失败:                                          106
     */
    public int act;

    /**
     * 状态
     * 设备状态( 新设备(1)    不变(2)    旧设备(3)    未知(4))
     */
    public int status;

    /**
     * 平台
     * 0:未知，1:穿山甲     2:优量汇     3:快手     4:YOYO   5:翊聚     6:银河     7:MJAd      8:融合
     */
    public int platform;


    /**
     * 错误码
     * 统计: Sdk错误打点
     * 1000为上层基础错误  --业务层
     * 其它部分按实际错误 --平台侧(同服务端对应值)
     */
    public int errCode;

    /**
     * 广告渠道
     */
    public String channel;

    /**
     * 广告计划id
     */
    public String planId;

    /**
     * AppId
     */
    public String appId;

    /**
     * MJAd id
     */
    public String mjid;

    /**
     * 当前app版本
     */
    public String app_v;

    /**
     * 设备型号
     */
    public String model;

    /**
     * 当前sdk版本
     */
    public String sdk_v;

    /**
     * 请求的唯一标记
     */
    public long logId;

    /**
     * 广告标签
     */
    public String tag;

    /**
     * 广告标题
     */
    public String title;

    /**
     * 广告图标
     */
    public String iconUrl;

    /**
     * 广告图片
     */
    public String imageUrl;

    /**
     * Lists every field, which makes it useful for logging an upload.
     */
    @Override
    public String toString() {
        return "PingBackModel{" +
                "posId='" + posId + '\'' +
                ", time=" + time +
                ", codeId='" + codeId + '\'' +
                ", act=" + act +
                ", status=" + status +
                ", platform=" + platform +
                ", errCode=" + errCode +
                ", channel='" + channel + '\'' +
                ", planId='" + planId + '\'' +
                ", appId='" + appId + '\'' +
                ", mjid='" + mjid + '\'' +
                ", app_v='" + app_v + '\'' +
                ", model='" + model + '\'' +
                ", sdk_v='" + sdk_v + '\'' +
                ", logId=" + logId +
                ", tag='" + tag + '\'' +
                ", title='" + title + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
    /**
     * 单一初始化
     *
     * @param posId
     */
    public PingBackModel(int platform, String posId, String codeId) {
        // Stores the platform, ad position and code id given by the caller.
        this.platform = platform;
        this.posId = posId;
        this.codeId = codeId;
        // act starts at 4, so an instance uploaded without changing act is counted as that event.
        this.act = 4;
        this.time = System.currentTimeMillis();
        // Two separate clock reads, so time and logId can differ by a millisecond.
        this.logId = System.currentTimeMillis();
        // channel and planId are null when nothing is stored.
        channel = PrefUtils.getInstance().getString("key_app_channel", null);
        planId = PrefUtils.getInstance().getString("key_config_planid", null);
        appId = PrefUtils.getInstance().getString("key_app_id");
        mjid = PrefUtils.getInstance().getString("key_ad_mjid");
        // Reports status 1 when no device status has been stored.
        status = PrefUtils.getInstance().getInt("key_config_device_status", 1);
        app_v = MJAppUtil.getInstance().getAppVersionName();
        model = MJAppUtil.getInstance().getModel();
        sdk_v = AdConstants.SDK_VERSION + "";
    }

    /**
     * 单一初始化
     */
    public PingBackModel() {
        // Repeats the other constructor's defaults; keep the two bodies in step.
        this.act = 4;
        this.time = System.currentTimeMillis();
        this.logId = System.currentTimeMillis();
        channel = PrefUtils.getInstance().getString("key_app_channel", null);
        planId = PrefUtils.getInstance().getString("key_config_planid", null);
        appId = PrefUtils.getInstance().getString("key_app_id");
        mjid = PrefUtils.getInstance().getString("key_ad_mjid");
        status = PrefUtils.getInstance().getInt("key_config_device_status", 1);
        app_v = MJAppUtil.getInstance().getAppVersionName();
        model = MJAppUtil.getInstance().getModel();
        sdk_v = AdConstants.SDK_VERSION + "";
    }


}
