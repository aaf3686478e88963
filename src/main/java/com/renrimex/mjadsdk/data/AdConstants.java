/*
 * Holds SDK-wide constants and two shared in-memory maps. PATH_FAIL_REQUEST is computed once, when
 * the class is first loaded, from the app's internal files directory, so the utilcode application
 * must already be available at that point.
 */
package com.renrimex.mjadsdk.data;

import com.blankj.utilcode.util.Utils;
import com.renrimex.mjadsdk.view.MJAdView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AdConstants {
    public static final int SDK_VERSION = 10;
    // 上报失败的请求
    public static final String PATH_FAIL_REQUEST = Utils.getApp().getFilesDir().getAbsolutePath() + File.separator + "mj_fail_request";
    // 全屏展示的广告 key_item : MJAdView
    public static Map<String, MJAdView> sViewsMaps = new HashMap<>();
    // 下载的应用 包名 : apk路径
    public static Map<String, String> sPkgInstallMaps = new HashMap<>();
    public static final String MJ_CHANNEL_ID = "mj_app_install";
}
