/*
 * Static entry points for the SDK. Each call resolves the MJAdAgent for a context and forwards to
 * it, apart from a few reads of saved preferences and of the shared package map. init calls
 * Utils.init with the application. Utils.getApp() then serves as the context for the calls here
 * that take none.
 */
package com.renrimex.mjadsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.bykv.vk.openvk.TTVfSdk;
import com.renrimex.mjadsdk.adline.interfaces.MJActiveListener;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.adline.interfaces.MJInitListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.data.AdConstants;
import com.renrimex.mjadsdk.util.PrefUtils;
import com.renrimex.mjadsdk.view.MJAdView;

public class MJAd {
    /**
     * 初始化sdk
     */
    public static void init(Application context, final String appId) {
        // An empty oaId is passed when the caller has none.
        init(context, appId, "");
    }


    public static void init(Application context, final String appId, String oaId) {
        // Without a context the utility library is not initialised, but the agent is still asked
        // to init.
        if (context != null) {
            Utils.init(context);
        }
        // 初始化
        MJAdAgent.getInstance(context).init(appId, oaId);
    }


    public static void setOaid(String oaid) {
        MJAdAgent.getInstance(Utils.getApp()).setOaid(oaid);
    }

    public static String getOaid() {
        // This reads the stored value directly rather than asking the agent, so it returns what
        // was last saved under "key_app_oaid".
        return PrefUtils.getInstance().getString("key_app_oaid");
    }

    /**
     * 初始化回调
     */
    public static void setInitListener(MJInitListener listener) {
        MJAdAgent.getInstance(Utils.getApp()).setInitListener(listener);
    }


    public static void setActiveListener(MJActiveListener listener) {
        MJAdAgent.getInstance(Utils.getApp()).setActiveListener(listener);
    }


    /**
     * 重新加载
     */
    public static void reload(Context context) {
        MJAdAgent.getInstance(context).reload();
    }

    /**
     * 展示广告
     */
    public static void showAd(MJAdConfig config, MJAdListener listener) {
        // 设置广告
        MJAdAgent.getInstance(config.getActivity()).readyForAD(config.getPosId());
        // readyForAD runs first for the position id, so the agent is prepared before showAd is
        // called with the same config.
        MJAdAgent.getInstance(config.getActivity()).showAd(config, listener);
    }

    public static void requestPermission(Context context) {
        TTVfSdk.getVfManager().requestPermissionIfNecessary(context);
    }


    /**
     * 判断是否有计划
     */
    public static boolean isHavePlan() {
        String planId = PrefUtils.getInstance().getString("key_config_planid");

        // A null or empty plan id counts as no plan.
        return !StringUtils.isEmpty(planId);
    }


    /**
     * 预加载
     */
    public static void preLoad(MJAdConfig config) {
        config.setPreLoad(true);
        // The preload flag and the null listener together make BaseAdapter.onSuccess and onFail
        // skip both the Umeng upload and the callbacks. The prepared view is fetched later with
        // getPreLoad by position id.
        MJAdAgent.getInstance(config.getActivity()).showAd(config, null);
    }


    /**
     * 包名是否在已记录的安装来源中
     */
    public static boolean isApkSourceOk(String pkgName) {
        // Only the presence of the key is checked; the stored value is never read.
        return AdConstants.sPkgInstallMaps.containsKey(pkgName);
    }


    public static MJAdView getPreLoad(String posId) {
        return MJAdAgent.getInstance(Utils.getApp()).getADView(posId);
    }


    public static void onResume(Activity activity) {
        MJAdAgent.getInstance(activity).onResume(activity);
    }

    public static void onDestroy(Activity activity) {
        MJAdAgent.getInstance(activity).onDestroy(activity);
    }
}
