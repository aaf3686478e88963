/*
 * Connects this SDK's ad requests to the com.qq.e ad library. It covers splash, banner,
 * interstitial, full-screen video, rewarded video, template feed and self-rendered native ads.
 * showAd sends each request to one loader based on the request's method and type. Each loader
 * builds a PingBackModel, creates the library's ad object and relays its callbacks in two
 * directions: events are uploaded through UploadAction, and they are also passed to the caller's
 * MJAdListener. Load failures go first to retryListener and then to handleError. With no
 * container, a request ends at load with an MJAdView whose onShow starts the display later; with a
 * container, the ad is shown as soon as it is ready. Live ad objects sit in maps keyed per request
 * (activity class name plus a digit plus the time) or per activity class, and onDestroy and
 * onResume walk those maps.
 */
package com.renrimex.mjadsdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.http.UploadAction;
import com.renrimex.mjadsdk.listeners.IOnViewListener;
import com.renrimex.mjadsdk.model.ConfigModel;
import com.renrimex.mjadsdk.view.MJAdView;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * The maps below are plain HashMaps shared by every request this adapter instance handles. Loaders
 * add entries to them, and close callbacks or onDestroy remove them.
 */
public class GDTAdapter extends BaseAdapter {

    /**
     * Set by init and passed to the ad library's manager there.
     */
    private String appId;
    /**
     * In-flight interstitial and full-screen instances, keyed per request. Entries leave on close
     * or, all of an activity's, in onDestroy.
     */
    HashMap<String, UnifiedInterstitialAD> unifiedInterstitialADHashMap = new HashMap<>();
    /**
     * Supplies the digit 0–8 that goes between the activity class name and the millisecond time in
     * each request key, e.g. "MainActivity" + 3 + the current millis.
     */
    Random random = new Random();

    /**
     * Returns null once onADClosed or onDestroy has removed the key; callers treat null as an
     * error and report code 86.
     */
    private UnifiedInterstitialAD getUnifiedInterstitialAD(String key) {
        return unifiedInterstitialADHashMap.get(key);
    }

    /**
     * Replaces any earlier instance stored under the same key.
     */
    private void setUnifiedInterstitialAD(String key, UnifiedInterstitialAD ad) {
        unifiedInterstitialADHashMap.put(key, ad);
    }

    /**
     * Called from onADClosed so that a closed ad can no longer be found by its key; other
     * instances are left alone.
     */
    private void clearUnifiedInterstitialAD(String key) {
        if (unifiedInterstitialADHashMap.containsKey(key)) {
            unifiedInterstitialADHashMap.remove(key);
        }
    }

    @Override
    protected int getPlatform() {
        return 1;
    }

    @Override
    public void init(Context context, String appId) {
        super.init(context, appId);
        this.appId = appId;
        GDTADManager.getInstance().initWith(context, this.appId);
        LogUtils.d("init gdt " + appId);
    }

    @Override
    public void showAd(MJAdConfig adNetConfig, ConfigModel.AdDataModel adDataModel,
                       MJAdListener superListener) {
        super.showAd(adNetConfig, adDataModel, superListener);
        if (2 == adDataModel.method) {
            showCustom(adNetConfig, adDataModel, superListener);
            return;
        }
        switch (adDataModel.type) {
            case 1:
                showBannerAd(adNetConfig, adDataModel, superListener);
                break;
            case 2:
                showSplashAd(adNetConfig, adDataModel, superListener);
                break;
            case 4:
                showInterstitialAd(adNetConfig, adDataModel, superListener);
                break;
            case 9:
                showFullScreenVideoAd(adNetConfig, adDataModel, superListener);
                break;
            case 6:
                showFeedAd(adNetConfig, adDataModel, superListener);
                break;
            case 7:
                showVideoRewardAd(adNetConfig, adDataModel, superListener);
                break;
            default:
                break;
        }

    }

    /**
     * 开屏
     *
     * @param adNetConfig
     * @param adDataModel
     * @param actualListener
     */
    public void showSplashAd(MJAdConfig adNetConfig, ConfigModel.AdDataModel adDataModel,
                             MJAdListener actualListener) {
        // When the base-class isContextToActivity check returns false, no SplashAD is created.
        // Otherwise there are two paths. With no container, the ad is only fetched and shown later
        // from the MJAdView's onShow. With a container, it is fetched and shown at once, either in
        // that container or in a window overlay.
        if (!isContextToActivity(adNetConfig, adDataModel, actualListener)) return;
        final String posId = adDataModel.id;
        final ViewGroup container = adNetConfig.getContainer();
        final Activity activity = (Activity) adNetConfig.getActivity();
        final boolean sdkContainer = adNetConfig.getIsSdkContainer();
        // One PingBackModel serves the whole request. Each callback overwrites its act field just
        // before uploading, so each upload carries the event set right before it.
        final PingBackModel pingBackModel = getPingBackModel(activity, adDataModel);
        // Handed to the caller when the ad loads; in the no-container path its onShow listener is
        // what starts the display.
        final MJAdView mjAdView = new MJAdView(activity);
        final WindowManager windowManager;
        final ViewGroup overlayContainer;
        // With the SDK container flag, the splash is drawn into a new FrameLayout added to the
        // activity's window instead of the caller's container. onADDismissed or onNoAD removes it
        // again.
        if (sdkContainer) {
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            overlayContainer = new FrameLayout(activity);
        } else {
            windowManager = null;
            overlayContainer = null;
        }
        // The listener closes over sdkContainer, windowManager and overlayContainer, which is why
        // both removal paths can reach the overlay created above.
        final SplashAD splashAD = new SplashAD(activity, posId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                // The caller hears of the dismissal first. Removing the overlay comes second and
                // can throw if the overlay is not attached to the window; that exception is
                // swallowed.
                if (actualListener != null) {
                    actualListener.onAdDismiss(null);
                }
                try {
                    if (sdkContainer && windowManager != null && overlayContainer != null) {
                        windowManager.removeView(overlayContainer);
                    }
                } catch (Exception e) {/**/}
            }

            @Override
            public void onNoAD(AdError adError) {     //请求失败回调
                // The overlay window added before the fetch is removed, as on dismiss.
                try {
                    if (sdkContainer && windowManager != null && overlayContainer != null) {
                        windowManager.removeView(overlayContainer);
                    }
                } catch (Exception e) {/**/}
                //for retry
                LogUtils.w("gdt" + " error " + getRealErrorCode(adError) + " " + adError.getErrorMsg());
                // The retry hook gets an error model built with the same code and message before
                // handleError runs. Both use getRealErrorCode, so a wrapped code of 6000 is
                // unwrapped first.
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, getRealErrorCode(adError), adError.getErrorMsg()));
                }
                handleError(pingBackModel, getRealErrorCode(adError), adError.getErrorMsg());
            }

            @Override
            public void onADPresent() {

            }

            @Override
            public void onADClicked() {
                if (actualListener != null) {
                    actualListener.onAdClicked();
                }
                // Click reporting: the listener runs first, then the upload is sent with act set
                // to 2.
                pingBackModel.act = 2;
                UploadAction.upload(pingBackModel);
            }

            @Override
            public void onADTick(long l) {

            }

            @Override
            public void onADExposure() {
                if (actualListener != null) {
                    actualListener.onAdShow();
                }
                // Exposure reuses the same PingBackModel. Only act changes here, so the other
                // fields keep whatever getPingBackModel gave them.
                pingBackModel.act = 1;
                UploadAction.upload(pingBackModel);
            }

            @Override
            public void onADLoaded(long l) {
                // Success carries the MJAdView list in both paths. With a container, the splash is
                // already being shown by fetchAndShowIn.
                pingBackModel.act = 102;
                UploadAction.upload(pingBackModel);
                if (actualListener != null) {
                    onSuccess(adNetConfig, actualListener, getListFromMJ(mjAdView));
                }
            }
        });
        if (container == null) {
            // Deferred display: nothing is drawn until the caller triggers onShow on the MJAdView
            // it received from onSuccess.
            mjAdView.setOnViewListener(new IOnViewListener() {
                @Override
                public void onShow(ViewGroup parent) {
                    // The display event is uploaded before any check, so it is sent even when
                    // parent is null and nothing is then shown.
                    pingBackModel.act = 16;
                    UploadAction.upload(pingBackModel);
                    //相当于广告加载结束再去展示
                    if (sdkContainer) {
                        // In overlay mode, the window is added before showAd. The parent argument
                        // only gates the showAd call: the splash draws into the overlay, not into
                        // parent.
                        if (windowManager == null || overlayContainer == null) return;
                        windowManager.addView(overlayContainer, getWindowParams());
                        if (splashAD != null && parent != null) {
                            splashAD.showAd(overlayContainer);
                        }
                    } else {
                        if (splashAD != null && parent != null) {
                            // parent is forced to VISIBLE before the splash is drawn into it.
                            parent.setVisibility(View.VISIBLE);
                            splashAD.showAd(parent);
                        }
                    }
                }

                @Override
                public void onDestroy() {

                }
            });
            splashAD.fetchAdOnly();     //未传入container时只拉取广告，在onShow中展示
        } else {
            //上报
            pingBackModel.act = 16;
            // With a container, the display event is uploaded before the fetch, because
            // fetchAndShowIn both loads and shows in one call.
            UploadAction.upload(pingBackModel);
            if (sdkContainer) {
                //SDK自布局
                final WindowManager.LayoutParams windowParams = getWindowParams();
                // windowManager and overlayContainer are non-null here, because the sdkContainer
                // branch above set both.
                windowManager.addView(overlayContainer, windowParams);
                splashAD.fetchAndShowIn(overlayContainer);              //通过传入sdk自布局ViewGroup
            } else {
                // Without the SDK container flag, the caller's container receives the splash
                // directly. No overlay exists, so the removals in onADDismissed and onNoAD are
                // skipped.
                splashAD.fetchAndShowIn(container);
            }
        }

    }

    /**
     * Builds a new set of params on each call: an application-level window anchored at the
     * top-left with offset 0,0. It matches the parent in both directions, uses an RGBA_8888
     * surface and sets FLAG_FULLSCREEN so the status bar is hidden while it shows.
     */
    private WindowManager.LayoutParams getWindowParams() {
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        mLayoutParams.x = 0;
        mLayoutParams.y = 0;
        mLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        return mLayoutParams;
    }

    private void showInterstitialAd(MJAdConfig adNetConfig, ConfigModel.AdDataModel adDataModel,
                                    MJAdListener actualListener) {
        // Only method 1 loads anything here. Any other method value returns without calling the
        // listener; showAd has already sent method 2 to showCustom before reaching this point.
        if (1 == adDataModel.method) {
            interstitialTemplate(adNetConfig, adDataModel, actualListener);
        }
    }

    public void interstitialTemplate(MJAdConfig adNetConfig, ConfigModel.AdDataModel adDataModel,
                                     MJAdListener actualListener) {
        // Loads one interstitial under a fresh request key. With no container, the caller decides
        // when to show it through the MJAdView. With a container, it is shown as soon as it is
        // received; the container only selects this mode and is never drawn into.
        if (!isContextToActivity(adNetConfig, adDataModel, actualListener)) return;
        final String posId = adDataModel.id;
        final ViewGroup container = adNetConfig.getContainer();
        final Activity activity = (Activity) adNetConfig.getActivity();
        final PingBackModel pingBackModel = getPingBackModel(activity, adDataModel);
        // Key layout is class name, then the digit, then millis, e.g. "MainActivity" + 7 + millis.
        // onDestroy relies on this prefix to drop every key belonging to that activity class.
        final String key = activity.getLocalClassName() + random.nextInt(9) + System.currentTimeMillis();
        final MJAdView mjAdView = new MJAdView(activity);
        // Deferred show path. It fails with code 85 when isActivitySafe rejects the activity. It
        // fails with code 86 when the instance is no longer stored, e.g. after onADClosed or
        // onDestroy removed its key.
        if (container == null) {
            mjAdView.setOnViewListener(new IOnViewListener() {
                @Override
                public void onShow(ViewGroup parent) {
                    //相当于广告加载结束再去展示
                    pingBackModel.act = 16;
                    UploadAction.upload(pingBackModel);
                    UnifiedInterstitialAD unifiedInterstitialAD = getUnifiedInterstitialAD(key);
                    if (unifiedInterstitialAD != null) {
                        if (isActivitySafe(activity)) {
                            unifiedInterstitialAD.show();
                        } else {
                            if (actualListener != null) {
                                onFail(adNetConfig, actualListener, getErrorModel(pingBackModel, 85, "activity is null"));
                            }
                        }
                    } else {
                        if (actualListener != null) {
                            onFail(adNetConfig, actualListener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                        }
                    }
                }

                @Override
                public void onDestroy() {

                }
            });
        }
        UnifiedInterstitialADListener unifiedInterstitialADListener = new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                //上报
                pingBackModel.act = 102;
                UploadAction.upload(pingBackModel);
                LogUtils.v("onADReceive ");
                // Looked up by key rather than captured, since the instance is only created and
                // stored after this listener object exists.
                UnifiedInterstitialAD unifiedInterstitialAD = getUnifiedInterstitialAD(key);
                if (container == null) {
                    // 素材类型为2时在onVideoCached中回调成功
                    if (actualListener != null && unifiedInterstitialAD != null && 2 != unifiedInterstitialAD.getAdPatternType()) {
                        onSuccess(adNetConfig, actualListener, getListFromMJ(mjAdView));
                    }
                } else {
                    //上报
                    pingBackModel.act = 16;
                    UploadAction.upload(pingBackModel);
                    // Immediate show path for the container case. success carries a null list
                    // because the ad is already on screen.
                    if (isActivitySafe(activity)) {
                        if (unifiedInterstitialAD != null) {
                            unifiedInterstitialAD.show();
                            if (actualListener != null) {
                                onSuccess(adNetConfig, actualListener, null);
                            }
                        } else {
                            if (actualListener != null) {
                                onFail(adNetConfig, actualListener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                            }
                        }
                    } else {
                        if (actualListener != null) {
                            onFail(adNetConfig, actualListener, getErrorModel(pingBackModel, 85, "activity is null"));
                        }
                    }
                }
            }

            @Override
            public void onVideoCached() {
                if (actualListener != null) {
                    // The listener hears of the cached video in both modes; only the no-container
                    // mode also sends success from here.
                    actualListener.onAdVideoCached();
                    // With a container, success was already sent in onADReceive.
                    if (container == null) {
                        onSuccess(adNetConfig, actualListener, getListFromMJ(mjAdView));
                    }
                }
                LogUtils.v("onVideoCached");
            }

            @Override
            public void onNoAD(AdError adError) {
                // Load failure: the log, the retry hook and handleError all get the code unwrapped
                // by getRealErrorCode.
                LogUtils.w(getRealErrorCode(adError) + " , " + adError.getErrorMsg());
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, getRealErrorCode(adError), adError.getErrorMsg()));
                }
                handleError(pingBackModel, getRealErrorCode(adError), adError.getErrorMsg());
            }

            @Override
            public void onADExposure() {
                LogUtils.v("onADExposure");
                pingBackModel.act = 1;
                UploadAction.upload(pingBackModel);
                if (actualListener != null) {
                    actualListener.onAdShow();
                }
                UnifiedInterstitialAD unifiedInterstitialAD = getUnifiedInterstitialAD(key);
                // The instance is recorded under the activity class name so that onDestroy can
                // destroy it. A later exposure in the same activity replaces the entry.
                interstitialMaps.put(activity.getLocalClassName(), unifiedInterstitialAD);
            }

            @Override
            public void onADClicked() {
                if (actualListener != null) {
                    actualListener.onAdClicked();
                }
                pingBackModel.act = 2;
                UploadAction.upload(pingBackModel);
            }

            @Override
            public void onADClosed() {
                if (actualListener != null) {
                    actualListener.onAdDismiss(null);
                }
                // Only the request-key entry is dropped here. The interstitialMaps entry stays
                // until onDestroy for that activity.
                clearUnifiedInterstitialAD(key);
            }

            @Override
            public void onADLeftApplication() {
            }

            // 全屏广告页已经打开的回调
            @Override
            public void onADOpened() {
            }

        };
        // The instance is stored under its key before loadAD, so callbacks that look it up by key
        // can find it.
        UnifiedInterstitialAD iad = new UnifiedInterstitialAD(activity, posId,
                unifiedInterstitialADListener);
        setUnifiedInterstitialAD(key, iad);
        setVideoOption(activity, iad);
        iad.loadAD();
    }

    private void setVideoOption(Activity activity, UnifiedInterstitialAD iad) {
        VideoOption vOption;
        // A default VideoOption is used. Its auto-play policy decides the play policy through
        // getVideoPlayPolicy, and the duration bounds 10 and 60 are passed through unchanged.
        vOption = new VideoOption.Builder()
                .build();

        iad.setVideoOption(vOption);
        iad.setMinVideoDuration(10);
        iad.setMaxVideoDuration(60);
        iad.setVideoPlayPolicy(getVideoPlayPolicy(vOption.getAutoPlayPolicy(), activity));
    }

    /**
     * 根据AutoPlayPolicy来设置如何播放视频 <br/>
     *
     * @param autoPlayPolicy 0：仅在wifi下自动播放视频 <br/>
     *                       2：任何网络情况都不自动播放视频 <br/>
     *                       1：任何网络情况都自动播放视频
     * @param ctx            建议：广义使用Application
     * @return VideoPlayPolicy 视频播放策略（1自动/2手动/0未知）
     */
    public int getVideoPlayPolicy(int autoPlayPolicy, Context ctx) {
        // Maps the option's auto-play value to a play policy. 1 gives 1. 0 gives 1 when Wi-Fi is
        // connected and 2 otherwise; a null NetworkInfo counts as not connected. 2 gives 2. Any
        // other value, e.g. 5, gives 0.
        if (autoPlayPolicy == 1) {
            return 1;
        } else if (autoPlayPolicy == 0) {
            ConnectivityManager manager = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Queries only the Wi-Fi network type, so a device on mobile data with autoPlayPolicy
            // 0 gets 2.
            NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean isWifiConnected = networkInfo != null && networkInfo.isConnected();
            return isWifiConnected ? 1 : 2;
        } else if (autoPlayPolicy == 2) {
            return 2;
        } else {
            return 0;
        }
    }


    public void showBannerAd(MJAdConfig adNetConfig, ConfigModel.AdDataModel adDataModel,
                             MJAdListener actualListener) {
        // Method 1 loads a template banner and method 2 a self-rendered one. Any other method does
        // nothing and calls no listener.
        if (1 == adDataModel.method) {
            bannerTemplate(adNetConfig, adDataModel, actualListener);
        } else if (2 == adDataModel.method) {
            showCustom(adNetConfig, adDataModel, actualListener);
        }
    }

    /**
     * Banner views per request key. onADClosed destroys the view and removes its entry; onDestroy
     * drops entries by class-name prefix without destroying them.
     */
    HashMap<String, UnifiedBannerView> unifiedBannerViewHashMap = new HashMap<>();

    /**
     * Returns null once the key has been cleared; the deferred onShow path does not check for
     * that.
     */
    private UnifiedBannerView getUnifiedBannerView(String key) {
        return unifiedBannerViewHashMap.get(key);
    }

    private void setUnifiedBannerView(String key, UnifiedBannerView unifiedBannerView) {
        unifiedBannerViewHashMap.put(key, unifiedBannerView);
    }

    private void clearUnifiedBannerView(String key) {
        if (unifiedBannerViewHashMap.containsKey(key)) {
            unifiedBannerViewHashMap.remove(key);
        }
    }


    public void bannerTemplate(MJAdConfig adNetConfig, ConfigModel.AdDataModel adDataModel,
                               MJAdListener actualListener) {
        // With a container, the banner is added and loaded at once. Without one, success is sent
        // immediately with the wrapper, and the banner is only attached and loaded when onShow
        // later receives a parent.
        if (!isContextToActivity(adNetConfig, adDataModel, actualListener)) return;
        final String posId = adDataModel.id;
        final ViewGroup container = adNetConfig.getContainer();
        final Activity activity = (Activity) adNetConfig.getActivity();
        final PingBackModel pingBackModel = getPingBackModel(activity, adDataModel);
        final String key = activity.getLocalClassName() + random.nextInt(9) + System.currentTimeMillis();
        final MJAdView mjAdView = new MJAdView(activity);
        UnifiedBannerView bv = new UnifiedBannerView(activity, posId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // Unlike the splash path, the retry hook runs before the warning is logged;
                // handleError still comes last.
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, getRealErrorCode(adError), adError.getErrorMsg()));
                }
                LogUtils.w(getRealErrorCode(adError) + " " + adError.getErrorMsg());
                handleError(pingBackModel, getRealErrorCode(adError), adError.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                LogUtils.v("onADReceive");
                //上报
                pingBackModel.act = 102;
                UploadAction.upload(pingBackModel);
                // Success is sent here only in the container case. Without a container it has
                // already been sent at the end of bannerTemplate, before any loading began.
                if (container != null && actualListener != null) {
                    onSuccess(adNetConfig, actualListener, null);
                }
            }

            @Override
            public void onADClosed() {
                if (actualListener != null) {
                    actualListener.onAdDismiss(null);
                }
                // Closing clears every view from the caller's container, not only the banner. It
                // then destroys the view and forgets its key. The bannerMaps entry is left for
                // onDestroy.
                UnifiedBannerView unifiedBannerView = getUnifiedBannerView(key);
                if (unifiedBannerView != null) {
                    if (container != null) {
                        container.removeAllViews();
                    }
                    unifiedBannerView.destroy();
                }
                clearUnifiedBannerView(key);
            }

            @Override
            public void onADExposure() {
                LogUtils.v("onADExposure");
                pingBackModel.act = 1;
                UploadAction.upload(pingBackModel);
                if (actualListener != null) {
                    actualListener.onAdShow();
                }
            }

            @Override
            public void onADClicked() {
                if (actualListener != null) {
                    actualListener.onAdClicked();
                }
                pingBackModel.act = 2;
                UploadAction.upload(pingBackModel);
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }
        });
        // Stored before refresh setup and loading, so onShow and onADClosed can look the view up
        // by key.
        setUnifiedBannerView(key, bv);

        // The refresh value is compared against 30 × 1000, so it is treated as milliseconds. 45000
        // becomes 30000, 20000 stays 20000, and 0 or a negative value leaves setRefresh uncalled.
        int refreshTime = adNetConfig.getRefreshTime();
        if (refreshTime > 0) {
            final int MAX_REFRESH_SECONDS = 30;
            // 刷新间隔最大取30000
            bv.setRefresh(refreshTime > MAX_REFRESH_SECONDS * 1000 ? MAX_REFRESH_SECONDS * 1000 : refreshTime);
        }
        if (container != null) {
            //上报
            pingBackModel.act = 16;
            UploadAction.upload(pingBackModel);
            int width = adNetConfig.getWidth();
            // A negative width means full screen width. The height keeps a 6.4:1 ratio, e.g. width
            // 1080 gives 1080 / 6.4 = 168.75, rounded to 169. A width of 0 is kept and gives a
            // height of 0.
            width = width < 0 ? ScreenUtils.getScreenWidth() : width;
            final float BANNER_RATIO = 6.4f;        //长宽比6.4:1
            int height = Math.round(width / BANNER_RATIO);
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                    width, height);
            container.addView(bv, params);
            bv.loadAD();
            // Recorded by activity class name for onDestroy. A second banner in the same activity
            // replaces the entry without the first being destroyed here.
            bannerMaps.put(activity.getLocalClassName(), bv);
        } else {
            mjAdView.setOnViewListener(new IOnViewListener() {
                @Override
                public void onShow(ViewGroup parent) {
                    //相当于广告加载结束再去展示
                    pingBackModel.act = 16;
                    // The display event is uploaded even when parent is null, in which case
                    // nothing is attached or loaded.
                    UploadAction.upload(pingBackModel);
                    UnifiedBannerView unifiedBannerView = getUnifiedBannerView(key);
                    if (parent != null) {
                        int width = adNetConfig.getWidth();
                        width = width < 0 ? ScreenUtils.getScreenWidth() : width;
                        final float BANNER_RATIO = 6.4f;
                        // The parent is emptied first, so it ends up holding only the banner.
                        // Loading starts only after the view is attached.
                        parent.removeAllViews();
                        int height = Math.round(width / BANNER_RATIO);
                        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
                                width, height);
                        parent.addView(unifiedBannerView, params);
                        unifiedBannerView.loadAD();
                        bannerMaps.put(activity.getLocalClassName(), unifiedBannerView);
                    }
                }

                @Override
                public void onDestroy() {

                }
            });
            if (actualListener != null) {
                // Success here comes before any network request, so the caller gets the wrapper
                // even if the banner later fails through onNoAD.
                onSuccess(adNetConfig, actualListener, getListFromMJ(mjAdView));
            }
        }

    }


    public void showFeedAd(MJAdConfig adNetConfig, ConfigModel.AdDataModel adDataModel,
                           MJAdListener actualListener) {
        // Same dispatch as showBannerAd: method 1 is a template feed, method 2 is self-rendered,
        // and anything else does nothing.
        if (1 == adDataModel.method) {
            feedTemplate(adNetConfig, adDataModel, actualListener);
        } else if (2 == adDataModel.method) {
            showCustom(adNetConfig, adDataModel, actualListener);
        }
    }

    private void showCustom(final MJAdConfig adNetConfig, final ConfigModel.AdDataModel adDataModel,
                            final MJAdListener actualListener) {
        // Loads self-rendered native ads and wraps each one in its own MJAdView. Binding is done
        // by handlerGDTCustomView. There is no isContextToActivity check, and a null context falls
        // back to the application context for the wrappers.
        String posId = adDataModel.id;
        final ViewGroup container = adNetConfig.getContainer();
        final Context activity = adNetConfig.getActivity();
        final PingBackModel pingBackModel = getPingBackModel(activity, adDataModel);
        NativeADUnifiedListener adListener = new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> dataList) {
                // An empty or null result is reported as code 83. It goes to the retry hook and
                // then straight to an upload with act 104. handleError is not used, and
                // actualListener is not called in this case.
                if (null == dataList || dataList.isEmpty()) {
                    if (retryListener != null) {
                        retryListener.onRetry(getErrorModel(pingBackModel, 83, "ad is null"));
                    }
                    pingBackModel.act = 104;
                    pingBackModel.errCode = 83;
                    UploadAction.upload(pingBackModel);
                    return;
                }
                pingBackModel.act = 102;
                UploadAction.upload(pingBackModel);
                final ArrayList<MJAdView> mjAdViews = new ArrayList<>();
                // The wrappers need a Context even when the config has none, so the application
                // context from Utils is used.
                Context adViewContext = activity;
                if (adViewContext == null) {
                    adViewContext = Utils.getApp();
                }
                for (int i = 0; i < dataList.size(); i++) {
                    final NativeUnifiedADData nativeUnifiedADData = dataList.get(i);
                    final MJAdView mjAdView = new MJAdView(adViewContext);
                    mjAdView.handlerGDTCustomView(adNetConfig, adDataModel, actualListener, retryListener, nativeUnifiedADData, pingBackModel);
                    // Each wrapper's onDestroy destroys only its own ad data. Its onShow uploads
                    // the display event and shows that wrapper in the given container.
                    mjAdView.setOnViewListener(new IOnViewListener() {
                        @Override
                        public void onDestroy() {
                            if (nativeUnifiedADData != null) {
                                nativeUnifiedADData.destroy();
                            }
                        }

                        @Override
                        public void onShow(ViewGroup container) {
                            pingBackModel.act = 16;
                            UploadAction.upload(pingBackModel);
                            showMjView(pingBackModel, mjAdView, container);
                        }
                    });
                    mjAdViews.add(mjAdView);
                }
                // The data list is kept per activity class so that onResume and onDestroy can
                // reach it. Later loads in the same activity are appended. With a non-Activity
                // context nothing is recorded, so lifecycle calls never touch those items.
                if (activity != null && activity instanceof Activity) {
                    String clazzName = ((Activity) activity).getLocalClassName();
                    if (feedMaps.containsKey(clazzName)) {
                        feedMaps.get(clazzName).addAll(dataList);
                    } else {
                        feedMaps.put(clazzName, dataList);
                    }
                }
                // Without a container, the caller gets every wrapper. With one, success goes out
                // with a null list and then only the first wrapper is shown; the rest are built
                // but not displayed.
                if (container == null) {
                    if (actualListener != null) {
                        onSuccess(adNetConfig, actualListener, mjAdViews);
                    }
                } else {
                    pingBackModel.act = 16;
                    UploadAction.upload(pingBackModel);
                    if (actualListener != null) {
                        onSuccess(adNetConfig, actualListener, null);
                    }
                    showMjView(pingBackModel, mjAdViews.get(0), container);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, getRealErrorCode(adError), adError.getErrorMsg()));
                }
                handleError(pingBackModel, getRealErrorCode(adError), adError.getErrorMsg());
            }

        };
        NativeUnifiedAD adManager = new NativeUnifiedAD(activity, posId, adListener);
        // The play policy comes from a default VideoOption through getVideoPlayPolicy. The
        // duration bounds and container-render value are passed as-is, and the count is from
        // getAdCount (default 3).
        adManager.setVideoPlayPolicy(getVideoPlayPolicy(new VideoOption.Builder().build().getAutoPlayPolicy(), activity));
        adManager.setMinVideoDuration(10);
        adManager.setMaxVideoDuration(60);
        adManager.setVideoADContainerRender(1);
        int adCount = getAdCount(adNetConfig);
        adManager.loadData(adCount);
    }


    public void feedTemplate(MJAdConfig adNetConfig, ConfigModel.AdDataModel adDataModel,
                             MJAdListener actualListener) {
        // Loads template (express) feed ads at full width and automatic height, each rendered
        // inside its own MJAdView. There is no isContextToActivity check here either.
        String posId = adDataModel.id;
        final ViewGroup container = adNetConfig.getContainer();
        final Context activity = adNetConfig.getActivity();
        final PingBackModel pingBackModel = getPingBackModel(activity, adDataModel);
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, adSize, posId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, getRealErrorCode(adError), adError.getErrorMsg()));
                }
                handleError(pingBackModel, getRealErrorCode(adError), adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // Same empty-result handling as showCustom: code 83 goes to the retry hook and an
                // upload with act 104, with no listener call.
                if (null == list || list.isEmpty()) {
                    if (retryListener != null) {
                        retryListener.onRetry(getErrorModel(pingBackModel, 83, "ad is null"));
                    }
                    pingBackModel.act = 104;
                    pingBackModel.errCode = 83;
                    UploadAction.upload(pingBackModel);
                    return;
                }
                pingBackModel.act = 102;
                UploadAction.upload(pingBackModel);
                final ArrayList<MJAdView> mjAdViews = new ArrayList<>();
                Context adViewContext = activity;
                if (adViewContext == null) {
                    adViewContext = Utils.getApp();
                }
                for (int i = 0; i < list.size(); i++) {
                    final NativeExpressADView nativeExpressADView = list.get(i);
                    MJAdView mjAdView = new MJAdView(adViewContext);
                    // Each express view is placed in its wrapper and rendered right away. The
                    // result comes back through onRenderSuccess or onRenderFail.
                    mjAdView.addView(nativeExpressADView);
                    nativeExpressADView.render();
                    // Wrappers are cached by bound title and description joined with ';', so
                    // onADClosed can hand the matching wrapper to the listener; it leaves the cache
                    // then or in onDestroy. Two ads with the same title and description share one
                    // entry, and the later one wins.
                    feedCacheViewMaps.put(nativeExpressADView.getBoundData().getTitle() + ";" + nativeExpressADView.getBoundData().getDesc(), mjAdView);
                    mjAdViews.add(mjAdView);
                }
                // Unlike feedMaps, a copy of the list is stored, so appending later loads does not
                // change the list the library returned.
                if (activity != null && activity instanceof Activity) {
                    String clazzName = ((Activity) activity).getLocalClassName();
                    if (feedViewsMaps.containsKey(clazzName)) {
                        feedViewsMaps.get(clazzName).addAll(list);
                    } else {
                        feedViewsMaps.put(clazzName, new ArrayList<>(list));
                    }
                }
                // Only the first wrapper gets a view listener. Its onDestroy destroys every
                // express view from this load, not just its own.
                final MJAdView mjAdView = mjAdViews.get(0);
                if (container == null) {
                    mjAdView.setOnViewListener(new IOnViewListener() {
                        @Override
                        public void onDestroy() {
                            if (list != null) {
                                for (NativeExpressADView nativeExpressADView : list) {
                                    if (nativeExpressADView != null) {
                                        nativeExpressADView.destroy();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onShow(ViewGroup container) {
                            pingBackModel.act = 16;
                            UploadAction.upload(pingBackModel);
                            showMjView(pingBackModel, mjAdView, container);
                        }
                    });
                    if (actualListener != null) {
                        onSuccess(adNetConfig, actualListener, mjAdViews);
                    }
                } else {
                    // Container case: the first wrapper is shown before success is sent with a
                    // null list. This is the reverse of the order in showCustom.
                    pingBackModel.act = 16;
                    UploadAction.upload(pingBackModel);
                    showMjView(pingBackModel, mjAdView, container);
                    if (actualListener != null) {
                        onSuccess(adNetConfig, actualListener, null);
                    }
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                LogUtils.w("onRenderFail");
                // A render failure uploads act 9 with errCode 82 and asks for a retry with code
                // -1. handleError and actualListener are not called.
                pingBackModel.act = 9;
                pingBackModel.errCode = 82;
                UploadAction.upload(pingBackModel);
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, -1, "render fail"));
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                // Logging only; the views are already in their wrappers and were handed over in
                // onADLoaded.
                LogUtils.v("show" + nativeExpressADView.getBoundData().getTitle());
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                LogUtils.d("onADExposure");
                pingBackModel.act = 1;
                UploadAction.upload(pingBackModel);
                if (actualListener != null) {
                    actualListener.onAdShow();
                }
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                pingBackModel.act = 2;
                UploadAction.upload(pingBackModel);
                if (actualListener != null){
                    actualListener.onAdClicked();
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                if (actualListener != null) {
                    // The dismissed wrapper is taken out of the cache by its title;description key
                    // and handed to the listener. It is null if the entry is already gone, e.g.
                    // after onDestroy or after another ad with the same key closed.
                    actualListener.onAdDismiss(feedCacheViewMaps.remove(nativeExpressADView.getBoundData().getTitle() + ";" + nativeExpressADView.getBoundData().getDesc()));
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }
        });
        int adCount = getAdCount(adNetConfig);
        nativeExpressAD.loadAD(adCount);
    }

    /**
     * Rewarded video instances per request key. onADClose removes an entry, and onDestroy removes
     * entries by class-name prefix.
     */
    HashMap<String, RewardVideoAD> rewardVideoADHashMap = new HashMap<>();

    private RewardVideoAD getRewardVideoAD(String key) {
        return rewardVideoADHashMap.get(key);
    }

    private void setRewardVideoAD(String key, RewardVideoAD rewardVideoAD) {
        rewardVideoADHashMap.put(key, rewardVideoAD);
    }


    private void clearRewardVideoAD(String key) {
        if (rewardVideoADHashMap.containsKey(key)) {
            rewardVideoADHashMap.remove(key);
        }
    }


    public void showVideoRewardAd(MJAdConfig adNetConfig, ConfigModel.AdDataModel adDataModel,
                                  MJAdListener actualListener) {
        // Loads one rewarded video under a fresh request key. Success is sent on load in both
        // modes. With a container, the video is shown once it is cached; without one, it is shown
        // when the caller triggers the MJAdView's onShow.
        if (!isContextToActivity(adNetConfig, adDataModel, actualListener)) return;
        final String posId = adDataModel.id;
        final ViewGroup container = adNetConfig.getContainer();
        final Activity activity = (Activity) adNetConfig.getActivity();
        final PingBackModel pingBackModel = getPingBackModel(activity, adDataModel);
        final String key = activity.getLocalClassName() + random.nextInt(9) + System.currentTimeMillis();
        final MJAdView mjAdView = new MJAdView(activity);
        if (container == null) {
            // Deferred show fails with 86 when the instance is gone and with 85 when
            // isActivitySafe rejects the activity. The instance is checked first.
            mjAdView.setOnViewListener(new IOnViewListener() {
                @Override
                public void onShow(ViewGroup parent) {
                    //相当于广告加载结束再去展示
                    pingBackModel.act = 16;
                    UploadAction.upload(pingBackModel);
                    RewardVideoAD rewardVideoAD = getRewardVideoAD(key);
                    if (rewardVideoAD != null) {
                        if (isActivitySafe(activity)) {
                            rewardVideoAD.showAD();
                        } else {
                            if (actualListener != null) {
                                onFail(adNetConfig, actualListener, getErrorModel(pingBackModel, 85, "activity is null"));
                            }
                        }
                    } else {
                        if (actualListener != null) {
                            onFail(adNetConfig, actualListener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                        }
                    }
                }

                @Override
                public void onDestroy() {

                }
            });
        }
        RewardVideoAD rewardAD = new RewardVideoAD(activity, posId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                LogUtils.v("onADLoad");
                pingBackModel.act = 102;
                UploadAction.upload(pingBackModel);
                // The container case gets a null list because showing happens later, in
                // onVideoCached. The no-container case gets the wrapper to trigger onShow.
                if (container != null) {
                    if (actualListener != null) {
                        onSuccess(adNetConfig, actualListener, null);
                    }
                } else {
                    if (actualListener != null) {
                        onSuccess(adNetConfig, actualListener, getListFromMJ(mjAdView));
                    }
                }
            }

            @Override
            public void onVideoCached() {
                LogUtils.v("onVideoCached");
                if (actualListener != null) {
                    actualListener.onAdVideoCached();
                }
                RewardVideoAD rewardVideoAD = getRewardVideoAD(key);
                // With a container, display waits for the video to be cached rather than for
                // onADLoad.
                if (container != null) {
                    pingBackModel.act = 16;
                    UploadAction.upload(pingBackModel);
                    if (rewardVideoAD != null) {
                        if (isActivitySafe(activity)) {
                            rewardVideoAD.showAD();
                        } else {
                            if (actualListener != null) {
                                onFail(adNetConfig, actualListener, getErrorModel(pingBackModel, 85, "activity is null"));
                            }
                        }
                    } else {
                        if (actualListener != null) {
                            onFail(adNetConfig, actualListener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                        }
                    }
                }
            }

            @Override
            public void onADShow() {
                pingBackModel.act = 1;
                UploadAction.upload(pingBackModel);
                LogUtils.v("onADShow");
                if (actualListener != null) {
                    actualListener.onAdShow();
                }
            }

            @Override
            public void onADExpose() {
                LogUtils.v("onADExpose");
            }

            @Override
            public void onReward() {
                if (actualListener != null) {
                    // Every reward callback is reported with the fixed values true, 1 and "gdt".
                    actualListener.onAdReward(true, 1, "gdt");
                }
            }

            @Override
            public void onADClick() {
                if (actualListener != null) {
                    actualListener.onAdClicked();
                }
                pingBackModel.act = 2;
                UploadAction.upload(pingBackModel);
            }

            @Override
            public void onVideoComplete() {
                if (actualListener != null) {
                    actualListener.onAdVideoPlayFinish();
                }
            }

            @Override
            public void onADClose() {
                if (actualListener != null) {
                    actualListener.onAdDismiss(null);
                }
                // Forgets the key after the listener is told, so a later deferred onShow would
                // report code 86.
                clearRewardVideoAD(key);
            }

            @Override
            public void onError(AdError adError) {
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, getRealErrorCode(adError), adError.getErrorMsg()));
                }
                handleError(pingBackModel, getRealErrorCode(adError), adError.getErrorMsg());
            }
        });
        // Stored before loadAD so the cached and show paths can find it by key.
        setRewardVideoAD(key, rewardAD);

        rewardAD.loadAD();
    }

    public void showFullScreenVideoAd(MJAdConfig adNetConfig, ConfigModel.AdDataModel adDataModel,
                                      MJAdListener actualListener) {
        // Loads a full-screen video through UnifiedInterstitialAD under a fresh request key. It
        // follows the same deferred or immediate pattern as the rewarded video, showing with
        // showFullScreenAD and recording the instance in interstitialMaps for onDestroy.
        if (!isContextToActivity(adNetConfig, adDataModel, actualListener)) return;
        final String posId = adDataModel.id;
        final ViewGroup container = adNetConfig.getContainer();
        final Activity activity = (Activity) adNetConfig.getActivity();
        final PingBackModel pingBackModel = getPingBackModel(activity, adDataModel);
        final String key = activity.getLocalClassName() + random.nextInt(9) + System.currentTimeMillis();
        final MJAdView mjAdView = new MJAdView(activity);
        if (container == null) {
            mjAdView.setOnViewListener(new IOnViewListener() {
                @Override
                public void onShow(ViewGroup parent) {
                    pingBackModel.act = 16;
                    UploadAction.upload(pingBackModel);
                    UnifiedInterstitialAD unifiedInterstitialAD =
                            getUnifiedInterstitialAD(key);
                    // This path checks the activity first and then the instance, the reverse of
                    // the interstitial and rewarded onShow paths. The codes are still 85 and 86.
                    if (isActivitySafe(activity)) {
                        if (unifiedInterstitialAD != null) {
                            unifiedInterstitialAD.showFullScreenAD(activity);
                            interstitialMaps.put(activity.getLocalClassName(), unifiedInterstitialAD);
                        } else {
                            if (actualListener != null) {
                                onFail(adNetConfig, actualListener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                            }
                        }
                    } else {
                        if (actualListener != null) {
                            onFail(adNetConfig, actualListener, getErrorModel(pingBackModel, 85, "activity is null"));
                        }
                    }
                }

                @Override
                public void onDestroy() {

                }
            });
        }
        UnifiedInterstitialAD iad = new UnifiedInterstitialAD(activity, posId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                LogUtils.v("onADReceive");
                pingBackModel.act = 102;
                UploadAction.upload(pingBackModel);
                if (container != null) {
                    if (actualListener != null) {
                        onSuccess(adNetConfig, actualListener, null);
                    }
                } else {
                    if (actualListener != null) {
                        onSuccess(adNetConfig, actualListener, getListFromMJ(mjAdView));
                    }
                }
                // After success, a media listener is attached that forwards only video completion
                // to the caller; the other video events are ignored.
                UnifiedInterstitialAD unifiedInterstitialAD = getUnifiedInterstitialAD(key);
                if (unifiedInterstitialAD != null) {
                    unifiedInterstitialAD.setMediaListener(new UnifiedInterstitialMediaListener() {
                        @Override
                        public void onVideoInit() {
                        }

                        @Override
                        public void onVideoLoading() {
                        }

                        @Override
                        public void onVideoReady(long l) {
                        }

                        @Override
                        public void onVideoStart() {
                        }

                        @Override
                        public void onVideoPause() {
                        }

                        @Override
                        public void onVideoComplete() {
                            if (actualListener != null) {
                                actualListener.onAdVideoPlayFinish();
                            }
                        }

                        @Override
                        public void onVideoError(AdError adError) {
                        }

                        @Override
                        public void onVideoPageOpen() {
                        }

                        @Override
                        public void onVideoPageClose() {
                        }
                    });
                }
            }

            @Override
            public void onVideoCached() {
                LogUtils.v("onVideoCached");
                UnifiedInterstitialAD iad = getUnifiedInterstitialAD(key);
                if (actualListener != null) {
                    actualListener.onAdVideoCached();
                }
                // Container case: the display event is uploaded and the ad is shown full screen
                // once its video is cached.
                if (container != null) {
                    pingBackModel.act = 16;
                    UploadAction.upload(pingBackModel);
                    if (iad == null) {
                        if (actualListener != null) {
                            onFail(adNetConfig, actualListener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                        }
                    } else {
                        if (isActivitySafe(activity)) {
                            iad.showFullScreenAD(activity);
                            interstitialMaps.put(activity.getLocalClassName(), iad);
                        } else {
                            if (actualListener != null) {
                                onFail(adNetConfig, actualListener, getErrorModel(pingBackModel, 85, "activity is null"));
                            }
                        }
                    }
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, getRealErrorCode(adError), adError.getErrorMsg()));
                }
                handleError(pingBackModel, getRealErrorCode(adError), adError.getErrorMsg());
            }

            @Override
            public void onADExposure() {
                pingBackModel.act = 1;
                UploadAction.upload(pingBackModel);
                if (actualListener != null) {
                    actualListener.onAdShow();
                }
                UnifiedInterstitialAD unifiedInterstitialAD = getUnifiedInterstitialAD(key);
                // Records the same instance again under the class name, so onDestroy finds it even
                // if the show path did not record it.
                interstitialMaps.put(activity.getLocalClassName(), unifiedInterstitialAD);
            }

            @Override
            public void onADClicked() {
                if (actualListener != null) {
                    actualListener.onAdClicked();
                }
                pingBackModel.act = 2;
                UploadAction.upload(pingBackModel);
            }

            @Override
            public void onADClosed() {
                if (actualListener != null) {
                    actualListener.onAdDismiss(null);
                }
                clearUnifiedInterstitialAD(key);
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpened() {

            }
        });
        // Auto-play is set unmuted. The option is applied before the instance is stored and
        // loaded.
        VideoOption vOption = new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .build();
        iad.setVideoOption(vOption);
        setUnifiedInterstitialAD(key, iad);
        iad.loadFullScreenAD();
    }


    /**
     * One banner view per activity class name, destroyed by onDestroy for that class.
     */
    HashMap<String, UnifiedBannerView> bannerMaps = new HashMap<>();
    /**
     * One interstitial or full-screen instance per activity class name, written on exposure or
     * show and destroyed by onDestroy.
     */
    HashMap<String, UnifiedInterstitialAD> interstitialMaps = new HashMap<>();
    /**
     * Feed wrappers keyed by the bound ad's title and description joined with ';'. onADClosed and
     * onDestroy remove entries.
     */
    HashMap<String, MJAdView> feedCacheViewMaps = new HashMap<>();
    /**
     * Self-rendered ad data per activity class name, appended by repeated loads. onResume resumes
     * the items and onDestroy destroys them.
     */
    HashMap<String, List<NativeUnifiedADData>> feedMaps = new HashMap<>();
    /**
     * Express feed views per activity class name, appended by repeated loads and destroyed by
     * onDestroy.
     */
    HashMap<String, List<NativeExpressADView>> feedViewsMaps = new HashMap<>();

    @Override
    public void onDestroy(Activity activity) {
        // A null activity does nothing. For the activity's class name, the class-keyed maps are
        // destroyed and emptied. Then every request-key entry that starts with that name is
        // removed without destroy being called.
        if (activity != null) {
            String clazzName = activity.getLocalClassName();
            if (bannerMaps != null) {
                // Only the last banner recorded for this class is destroyed; the key is removed
                // even when the stored value is null.
                if (bannerMaps.containsKey(clazzName)) {
                    if (bannerMaps.get(clazzName) != null) {
                        bannerMaps.get(clazzName).destroy();
                    }
                    bannerMaps.remove(clazzName);
                }
            }
            if (interstitialMaps != null) {
                if (interstitialMaps.containsKey(clazzName)) {
                    if (interstitialMaps.get(clazzName) != null) {
                        interstitialMaps.get(clazzName).destroy();
                    }
                    interstitialMaps.remove(clazzName);
                }
            }
            if (feedMaps != null) {
                if (feedMaps.containsKey(clazzName)) {
                    List<NativeUnifiedADData> nativeUnifiedADDataList = feedMaps.get(clazzName);
                    // Destroys every self-rendered item appended for this class across all loads.
                    for (NativeUnifiedADData nativeUnifiedADData : nativeUnifiedADDataList) {
                        if (nativeUnifiedADData != null) {
                            nativeUnifiedADData.destroy();
                        }
                    }
                    feedMaps.remove(clazzName);
                }
            }
            if (feedViewsMaps != null) {
                if (feedViewsMaps.containsKey(clazzName)) {
                    List<NativeExpressADView> adViews = feedViewsMaps.get(clazzName);
                    for (NativeExpressADView nativeExpressADView : adViews) {
                        if (nativeExpressADView != null) {
                            // The cache key is built from bound data read before destroy, and the
                            // cache entry is dropped with the view.
                            feedCacheViewMaps.remove(nativeExpressADView.getBoundData().getTitle() + ";" + nativeExpressADView.getBoundData().getDesc());
                            nativeExpressADView.destroy();
                        }
                    }
                    feedViewsMaps.remove(clazzName);
                }
            }
            // 每个缓存移除所有属于该Activity的key
            if (unifiedInterstitialADHashMap != null) {
                // Prefix match on the class name, e.g. "MainActivity" removes the key
                // "MainActivity3" followed by millis.
                Iterator<String> it = unifiedInterstitialADHashMap.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    if (key != null && key.startsWith(clazzName)) {
                        // Removed through the iterator, so the loop goes on to the next key.
                        it.remove();
                    }
                }
            }
            if (rewardVideoADHashMap != null) {
                Iterator<String> it = rewardVideoADHashMap.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    if (key != null && key.startsWith(clazzName)) {
                        it.remove();
                    }
                }
            }
            if (unifiedBannerViewHashMap != null) {
                Iterator<String> it = unifiedBannerViewHashMap.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    if (key != null && key.startsWith(clazzName)) {
                        it.remove();
                    }
                }
            }
        }
    }

    private int getRealErrorCode(AdError adError) {
        int errorCode = adError.getErrorCode();
        // For code 6000, the text after the full-width colon in the message is parsed as the code.
        // A message of "abc：5004" gives 5004. With no such colon, indexOf gives -1 and the whole
        // message is parsed. Any parse failure keeps 6000.
        if (6000 == errorCode) {
            try {
                String errorMsg = adError.getErrorMsg();
                // 取全角冒号之后的内容作为真实错误码
                errorCode = Integer.parseInt(errorMsg.substring(errorMsg.indexOf("：") + 1));
            } catch (Exception e) {
            }
        }
        return errorCode;
    }

    /**
     * @param config
     * @return 默认3条
     */
    private int getAdCount(MJAdConfig config) {
        // A configured count of -1 gives 3. Any other value, including 0, is passed to the loader
        // as-is.
        return -1 != config.getAdCount() ? config.getAdCount() : 3;
    }

    @Override
    public void onResume(Activity activity) {
        // activity must be non-null here, unlike in onDestroy. Only self-rendered ad data is
        // resumed; express views and other ad kinds are not touched.
        String clazzName = activity.getLocalClassName();
        if (feedMaps.containsKey(clazzName)) {
            List<NativeUnifiedADData> nativeUnifiedADDataList = feedMaps.get(clazzName);
            for (NativeUnifiedADData nativeUnifiedADData : nativeUnifiedADDataList) {
                if (nativeUnifiedADData != null) {
                    nativeUnifiedADData.resume();
                }
            }
        }
    }
}
