/*
 * Shows ads around the tool screens: a feed ad drawn into a caller's container, and a "back" ad
 * loaded ahead of time and shown when the user leaves a result screen. loadBackAds only requests
 * the back ad when the network is up and getFunctionBackAdSwitch allows it, and keeps the loaded
 * view in a static field. showBackAds shows that stored view, or finishes the activity if nothing
 * is loaded. Each show of the back ad updates a per-day count and a next-allowed time in
 * AdsSpUtil, and getFunctionBackAdSwitch reads those two values back. preLoad warms the SDK with
 * configs for other positions.
 */
package com.dorrito.mfwifi.AD;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.library.common.app.NetworkUtils;
import com.library.common.cache.SPUtils;
import com.renrimex.mjadsdk.MJAd;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.utils.AdsSpUtil;
import com.dorrito.mfwifi.App;
import com.dorrito.mfwifi.R;
import com.dorrito.mfwifi.util.AppConfigUtil;
import com.dorrito.mfwifi.util.ToastUitl;

import java.util.List;

public class AdsHelper {

    public static final String S_VIDEO_AD_SWITCH = "video_ad_switch";//视频开关

    /**
     * Status values the four-argument showBackAds checks; any of them makes the back press show a
     * toast instead of an ad or finishing.
     */
    public final static String STATUS_LOADING = "loading";// 正在加载页面
    public final static String STATUS_LOADING_FINISH = "loadingFinish";// 加载完成
    public final static String STATUS_PROGRESS_FINISH = "progressFinish";// 进度完成

    private static AdsHelper mInstance = null;
    /**
     * Static, so the back ad loaded by one screen is shared by all callers; it holds at most one
     * view and is cleared on failure, click, close or dismiss.
     */
    private static MJAdView backMjAdView;

    /**
     * Lazy singleton; synchronized so concurrent first calls cannot create two instances.
     */
    public synchronized static AdsHelper getInstance() {
        if (mInstance == null) {
            mInstance = new AdsHelper();
        }
        return mInstance;
    }

    /**
     * 全屏信息流
     */
    public void fullScreenInfoAds(Activity activity, ViewGroup container, String fromType) {
        Log.i("Ads", "fromType:" + fromType);
        // TextUtils.isEmpty is true for null as well as "", so an ad is requested only when
        // fromType is non-empty and matches none of the listed source tags.
        if (!TextUtils.isEmpty(fromType) && !fromType.equals("phone_info_status_memory_boost")
                && !fromType.equals("phone_info_status_junk_files") && !fromType.equals("general_result_list_cpu_cooler")
                && !fromType.equals("main_drawer_junk_files") && !fromType.equals("main_grid_battery_saver") && !fromType.equals("main_grid_memory_boost") && !fromType.equals("CLEAR_FLAG")
                && !fromType.equals("boost_cooler_finish_page") && !fromType.equals("main_list_similar_photo") && !fromType.equals("KillVirusActivity") && !fromType.equals("battery_saver_activity")
                && !fromType.equals("boost_finish_page") && !fromType.equals("main_list_speed") && !fromType.equals("notification_activity") && !fromType.equals("ongoing_speed")) {
            showAds(activity, container, "CONTENT");
        }
    }

    private void showAds(Activity activity, ViewGroup container, String type) {
        // Only "CONTENT" selects the first position id; any other type falls to the second, though
        // this class only passes "CONTENT".
        String adId = "CONTENT".equals(type) ? "93089212" : "99540691";
        App.showAd(new MJAdConfig.Builder().activity(activity).posId(adId).container(container), new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> result) {
                Log.i("Ads", getClass().getSimpleName() + "_onAdLoadSuccess");
            }

            @Override
            public void onAdLoadFail(ErrorModel error) {
                super.onAdLoadFail(error);
                System.out.println(error.message + "_" + error.code);
            }

            @Override
            public void onAdDismiss(MJAdView view) {
                super.onAdDismiss(view);
                Log.i(getClass().getSimpleName(), "onAdDismiss");
            }
        });

    }

    public static void showBackAds(Activity activity, ViewGroup container) {
        // The ad shows only if one was loaded and the user is not in the ad-free VIP state;
        // otherwise the activity finishes at once, so a back press still leaves the screen. The
        // analytics event is logged on both paths.
        if (backMjAdView != null && !AppConfigUtil.isInAdVipState()) {
            backMjAdView.show(container);
        } else {
            activity.finish();
        }
        AnalyticsUtils.log2("WiFiKey_tools_result_back");
    }

    public static void loadBackAds(Activity activity) {
        // The old reference is dropped before the checks, so if this load is skipped or fails,
        // showBackAds finishes instead of showing an ad left over from an earlier screen.
        if (backMjAdView != null) {
            backMjAdView = null;
        }
        if (!NetworkUtils.isConnected()) {
            return;
        }
        if (!getFunctionBackAdSwitch(activity)) {
            return;
        }
        App.showAd(new MJAdConfig.Builder().activity(activity).posId("90599989")
                .layout(R.layout.item_result_back_ad)
                .isSdkContainer(true), new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> result) {
                Log.i("Ads", "GeneralTransitionFragment_onAdLoadSuccess");
                // Only the first returned view is kept; an empty or null list leaves the field
                // null.
                if (result != null && result.size() > 0) {
                    backMjAdView = result.get(0);
                }
            }

            @Override
            public void onAdLoadFail(ErrorModel error) {
                super.onAdLoadFail(error);
                System.out.println(error.message + "_" + error.code);
                backMjAdView = null;
            }


            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // A click destroys and clears the stored ad, then closes the activity passed to
                // loadBackAds.
                if (backMjAdView != null) {
                    backMjAdView.destroy();
                    backMjAdView = null;
                }
                activity.finish();
            }

            @Override
            public void onAdCustomView(View listAdView) {
                super.onAdCustomView(listAdView);
                Button yesButton = listAdView.findViewById(R.id.btn_button);
                Button closeButton = listAdView.findViewById(R.id.btn_button1);
                // Either button may be missing from the custom layout, so each is null-checked
                // before use.
                if (yesButton != null) {
                    yesButton.setText("是");
                }
                if (closeButton != null) {
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // this button's own ad: the shared field may be cleared or hold a newer ad by now
                            ((MJAdView) listAdView.getParent()).destroy();
                            // Clearing the field too means a later showBackAds finishes the
                            // activity rather than showing this destroyed view.
                            backMjAdView = null;
                            activity.finish();
                        }
                    });
                }
            }

            @Override
            public void onAdDismiss(MJAdView view) {
                super.onAdDismiss(view);
                Log.i("Ads", "GeneralTransitionFragment_onAdDismiss");
                backMjAdView = null;
                activity.finish();
            }

            @Override
            public void onAdShow() {
                super.onAdShow();
                // Raises today's show count and sets the next allowed time to now plus the
                // configured minutes; with the default of 3 that is now + 180000 ms.
                int showCount = AdsSpUtil.getInstance(activity).getInt("main_func_i_n", 0);
                long interval = SPUtils.getInstance().getInt("main_ad_interval", 3) * 60 * 1000L;
                AdsSpUtil.getInstance(activity).setInt("main_func_i_n", ++showCount);
                AdsSpUtil.getInstance(activity).setLong("main_func_n_t", System.currentTimeMillis() + interval);
            }
        });

    }

    public static boolean getFunctionBackAdSwitch(Context context) {
        long storedNextTime = AdsSpUtil.getInstance(context).getLong("main_func_n_t", 0);
        long interval = SPUtils.getInstance().getInt("main_ad_interval", 3) * 60 * 1000L;
        // Subtracting the interval recovers when the ad was last shown. If that was not today, the
        // count is reset. Example: shown at 23:58 with a 3-minute interval, the stored value is
        // 00:01 the next day, giving 23:58 the day before, so the count resets. With nothing
        // stored (0), the result lies in 1970 and the reset to 0 changes nothing.
        boolean lastShownToday = DateUtils.isToday(storedNextTime - interval);
        if (!lastShownToday) {
            AdsSpUtil.getInstance(context).setInt("main_func_i_n", 0);
        }
        int adSwitch = SPUtils.getInstance().getInt("main_ad_switch", 1);
        long now = System.currentTimeMillis();
        long nextTime = AdsSpUtil.getInstance(context).getLong("main_func_n_t", 0);
        long sinceNextTime = now - nextTime;
        int showCount = AdsSpUtil.getInstance(context).getInt("main_func_i_n", 0);
        int maxShowCount = SPUtils.getInstance().getInt("main_ad_num", 3);
        // All three must hold: the remote switch is 1 (default 1), the current time is strictly
        // past the next allowed time, and today's count is below the maximum (default 3). Example:
        // count 3 with max 3 gives false.
        return (1 == adSwitch) && (sinceNextTime > 0) && (showCount < maxShowCount);
    }

    /**
     * Same as the two-argument version, except that the three status values only toast loadingType
     * and neither show an ad nor finish the activity; an empty or unknown type falls through to
     * the normal show-or-finish path.
     */
    public static void showBackAds(Activity activity, ViewGroup container, String type, String loadingType) {
        if (!TextUtils.isEmpty(type)) {
            if (AdsHelper.STATUS_LOADING.equals(type)) {
                ToastUitl.showShort(loadingType);
            } else if (AdsHelper.STATUS_LOADING_FINISH.equals(type)) {
                ToastUitl.showShort(loadingType);
            } else if (AdsHelper.STATUS_PROGRESS_FINISH.equals(type)) {
                ToastUitl.showShort(loadingType);
            } else {
                if (backMjAdView != null && !AppConfigUtil.isInAdVipState()) {
                    backMjAdView.show(container);
                } else {
                    activity.finish();
                }
            }
        } else {
            if (backMjAdView != null && !AppConfigUtil.isInAdVipState()) {
                backMjAdView.show(container);
            } else {
                activity.finish();
            }
        }
        AnalyticsUtils.log2("WiFiKey_tools_result_back");
    }

    public void preLoad(Context context) {
        String[] splashId = {"41875709", "16853037"};
        // Each config takes an array of position ids; the splash and feed configs carry no
        // listener and no container, since they are only loaded here and not shown.
        MJAdConfig splashAdConfig = new MJAdConfig.Builder().activity(context).posId(splashId).build();
        String[] batteryChargePosId = {"46680386", "91760325", "99361385", "61746996", "37155166", "16413250"};
        MJAdConfig batteryChargeAdConfig = new MJAdConfig.Builder().activity(context)
                .layout(R.layout.view_dialog_ad)
                .posId(batteryChargePosId).build();
        String[] boostCompletePosId = {"16133203"};
        MJAdConfig boostCompleteAdConfig = new MJAdConfig.Builder().activity(context)
                .layout(R.layout.view_wifi_list_ad)
                .posId(boostCompletePosId).build();
        MJAd.preLoad(splashAdConfig);
        MJAd.preLoad(batteryChargeAdConfig);
        MJAd.preLoad(boostCompleteAdConfig);
    }

}
