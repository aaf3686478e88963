/*
 * Loads and shows ads through the KsAdSDK loader, plus interstitial and banner paths built on the
 * com.qq.e UnifiedInterstitialAD and UnifiedBannerView classes, and turns each result into
 * MJAdListener callbacks and PingBackModel uploads. showAd routes a request by render method and
 * ad type to one loader method. Each loader checks the slot id, builds one PingBackModel and
 * requests ads. On load it either renders at once into the config's container, or hands the caller
 * MJAdView objects whose onShow does the rendering later. Load failures go to retryListener and
 * handleError, and interstitial, banner and reward instances are cached under keys that start with
 * the activity's local class name, so onDestroy can release them per activity.
 */
package com.renrimex.mjadsdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.http.UploadAction;
import com.renrimex.mjadsdk.listeners.IOnViewListener;
import com.renrimex.mjadsdk.model.ConfigModel;
import com.renrimex.mjadsdk.view.MJAdView;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 快手
 */
public class KSAdapter extends BaseAdapter {

    /**
     * App id given to init; it is passed to SdkConfig and kept here after the base class has seen
     * it.
     */
    private String appId;
    /**
     * Interstitial instances by request key (local class name, one random digit, current millis).
     * An entry is stored before loadAD and removed by onADClosed or by the prefix sweep in
     * onDestroy.
     */
    HashMap<String, UnifiedInterstitialAD> unifiedInterstitialADHashMap = new HashMap<>();
    /**
     * Gives the single key digit, from 0 to 8, so two requests made in the same millisecond from
     * one activity usually get different keys.
     */
    Random random = new Random();
    /**
     * Reward video ads by request key. An entry is stored after a successful load and removed on
     * page dismiss; the onDestroy sweep removes matching entries without destroying them.
     */
    HashMap<String, KsRewardVideoAd> rewardVideoADHashMap = new HashMap<>();
    /**
     * Banner views by request key. An entry is stored right after construction and removed by
     * onADClosed or by the onDestroy sweep, which also destroys it.
     */
    HashMap<String, UnifiedBannerView> unifiedBannerViewHashMap = new HashMap<>();

    /**
     * The base init runs first, then the SDK starts with this app id, with notifications and debug
     * output on. Every loader below gets its load manager from KsAdSDK.getLoadManager(), which
     * uses this set-up.
     */
    @Override
    public void init(Context context, final String appId) {
        super.init(context, appId);
        this.appId = appId;
        KsAdSDK.init(context, new SdkConfig.Builder()
                .appId(appId)
                .showNotification(true)
                .debug(true)                //开启

                .build());
        LogUtils.d("init ks " + appId);


    }

    /**
     * Fixed platform code for this adapter, handed to BaseAdapter through the override.
     */
    @Override
    protected int getPlatform() {
        return 6;
    }

    /**
     * 开屏2 信息流6 激励视频7 Draw8 全屏视频9
     */
    @Override
    public void showAd(final MJAdConfig config, ConfigModel.AdDataModel adDataModel, final MJAdListener mjAdListener) {
        // The base showAd runs before routing. Render method 2 always goes to showCustom, whatever
        // the type, so no method-2 request reaches the splash, reward, draw or full-screen
        // loaders.
        super.showAd(config, adDataModel, mjAdListener);
        if (2 == adDataModel.method) {//自渲染
            showCustom(config, adDataModel, mjAdListener);
            return;
        }
        // For other methods the type picks the loader. For example, method 1 with type 6 reaches
        // feedTemplate through showFeedAd, and method 1 with type 7 reaches showVideoRewardAd.
        switch (adDataModel.type) {
            case 2:
                showSplashAd(config, adDataModel, mjAdListener);
                break;
            case 6:
                showFeedAd(config, adDataModel, mjAdListener);
                break;
            case 8:
                showDrawAd(config, adDataModel, mjAdListener);
                break;

            case 7:
                showVideoRewardAd(config, adDataModel, mjAdListener);
                break;
            case 9:
                showFullScreenVideoAd(config, adDataModel, mjAdListener);
                break;


            // Any type other than 2, 6, 7, 8 or 9 returns without a success, failure or retry
            // call.
            default:

                break;
        }
    }

    /**
     * 开屏
     */
    public void showSplashAd(final MJAdConfig config, ConfigModel.AdDataModel adDataModel, final MJAdListener mjAdListener) {
        // Splash needs an Activity; the method stops when isContextToActivity returns false.
        if (!isContextToActivity(config, adDataModel, mjAdListener)) return;
        // The splash is shown as a Fragment through getSupportFragmentManager, so the activity
        // must be a FragmentActivity. Otherwise the listener gets failure 87 and no load is made.
        if (!(config.getActivity() instanceof FragmentActivity)) {//必须是 FragmentActivity
            if (mjAdListener != null) {
                onFail(config,mjAdListener, getErrorModel(null, 87, "context must be fragment activity in splash"));
            }
            return;
        }
        // The slot id must parse as a non-zero long. A null, empty or non-numeric id throws, the
        // exception is swallowed and codeId stays 0. For example, "abc" and "0" both take the 88
        // path: retryListener plus an error upload, with no load and no mjAdListener call.
        long codeId = 0l;
        try {
            codeId = Long.parseLong(adDataModel.id);
        } catch (Exception e) {
        }
        if (codeId == 0l) {
            if (retryListener != null) {
                retryListener.onRetry(getErrorModel(null, 88, "error codeId:" + adDataModel.id));
            }
            UploadAction.uploadByUmengSdkError("error codeId:" + adDataModel.id);
            return;
        }
        final ViewGroup container = config.getContainer();
        final Activity activity = (Activity) config.getActivity();
        // One PingBackModel is shared by every callback of this request. Each event overwrites act
        // and then uploads, so the upload shows the latest event: 102 on load, 16 when rendering
        // starts, 1 on exposure and 2 on click.
        final PingBackModel pingBackModel = getPingBackModel(activity, adDataModel);
        // The KsScene carries only the numeric slot id. Splash requests set no ad count.
        KsScene scene = new KsScene.Builder(codeId).build();//positionId，ks平台申请的广告位id
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Load failure: retryListener gets the SDK code and message and handleError
                // records them. mjAdListener itself is not called on this path.
                LogUtils.w("ks error " + code + " " + msg);
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, code, msg));
                }
                handleError(pingBackModel, code, msg);
            }

            @Override
            public void onSplashScreenAdLoad(@NonNull KsSplashScreenAd splashScreenAd) {
                // The load is recorded with act 102 before the fragment is built, so it is
                // uploaded even if the fragment is never attached.
                pingBackModel.act = 102;
                UploadAction.upload(pingBackModel);

                // getFragment binds the interaction listener to the returned fragment. Nothing is
                // visible until that fragment is committed into a container, either right away or
                // from MJAdView.onShow.
                final Fragment fragment = splashScreenAd.getFragment(new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        if (mjAdListener != null) {
                            mjAdListener.onAdClicked();
                        }
                        pingBackModel.act = 2;
                        UploadAction.upload(pingBackModel);
                    }

                    @Override
                    public void onAdShowError(int code, String extra) {
                        if (mjAdListener != null) {
                            onFail(config,mjAdListener, getErrorModel(pingBackModel, code, extra));
                        }
                        handleError(pingBackModel, code, extra);
                    }

                    @Override
                    public void onAdShowEnd() {
                        if (mjAdListener != null) {
                            mjAdListener.onAdDismiss(null);
                        }
                    }

                    @Override
                    public void onAdShowStart() {
                        // The exposure (act 1) is uploaded here, separately from act 16, which was
                        // uploaded when the fragment was committed.
                        if (mjAdListener != null) {
                            mjAdListener.onAdShow();
                        }
                        pingBackModel.act = 1;
                        UploadAction.upload(pingBackModel);
                    }

                    @Override
                    public void onSkippedAd() {
                        if (mjAdListener != null) {
                            mjAdListener.onAdDismiss(null);
                        }
                    }
                });

                // With no container the caller gets an MJAdView, and the fragment is committed
                // only when that view's onShow runs. With a container, the fragment is committed
                // now and onSuccess gets a null list.
                if (container == null) {
                    final MJAdView mjAdView = new MJAdView(activity);
                    mjAdView.setOnViewListener(new IOnViewListener() {
                        @Override
                        public void onShow(ViewGroup adContainer) {
                            // act 16 marks that rendering was requested; the real exposure arrives
                            // later through onAdShowStart.
                            pingBackModel.act = 16;
                            UploadAction.upload(pingBackModel);
                            adContainer.setVisibility(View.VISIBLE);
                            adContainer.removeAllViews();
                            FragmentActivity fragmentActivity = (FragmentActivity) activity;
                            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            // As with the container case, adContainer needs an id that resolves in this
                            // activity's view tree. The old views are cleared first so that only
                            // the splash fragment is shown.
                            fragmentTransaction.replace(adContainer.getId(), fragment).commitAllowingStateLoss();
                        }

                        @Override
                        public void onDestroy() {

                        }
                    });
                    if (mjAdListener != null) {
                        // Success carries the still-empty MJAdView wrapped by getListFromMJ;
                        // nothing is shown until the caller triggers onShow.
                        onSuccess(config, mjAdListener, getListFromMJ(mjAdView));
                    }
                } else {
                    // Container path: act 16 is uploaded and the container is made visible and
                    // emptied before the splash fragment replaces whatever fragment used that
                    // container id.
                    pingBackModel.act = 16;
                    UploadAction.upload(pingBackModel);
                    container.setVisibility(View.VISIBLE);
                    container.removeAllViews();
                    FragmentActivity fragmentActivity = (FragmentActivity) activity;
                    FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // commitAllowingStateLoss lets the transaction run even after the activity has
                    // saved its state, where commit would throw; the cost is that this fragment
                    // change may be lost if the state is restored.
                    fragmentTransaction.replace(container.getId(), fragment).commitAllowingStateLoss();
                    if (mjAdListener != null) {
                        // Success is reported as soon as the transaction is scheduled, before the
                        // splash has actually started showing.
                        onSuccess(config, mjAdListener, null);
                    }
                }
            }
        });
    }

    /**
     * 插屏
     */
    private void showInterstitialAd(final MJAdConfig config, ConfigModel.AdDataModel adDataModel, final MJAdListener mjAdListener) {
        // Only template rendering (method 1) is handled; any other method returns with no
        // callback.
        if (1 == adDataModel.method) {//模板渲染
            interstitialTemplate(config, adDataModel, mjAdListener);
        }
    }

    //全局插屏
    private UnifiedInterstitialAD getUnifiedInterstitialAD(String key) {
        // Returns null once the key has been cleared by onADClosed or the onDestroy sweep. Callers
        // treat null as failure 86, or as 85 on the container path.
        return unifiedInterstitialADHashMap.get(key);
    }

    //全局插屏
    private void setUnifiedInterstitialAD(String key, UnifiedInterstitialAD interstitialAD) {
        // Stores the instance under its request key, replacing any earlier entry with the same
        // key.
        unifiedInterstitialADHashMap.put(key, interstitialAD);
    }

    //全局插屏
    private void clearUnifiedInterstitialAD(String key) {
        // Removes the key if it is present; a missing key is a no-op.
        if (unifiedInterstitialADHashMap.containsKey(key)) {
            unifiedInterstitialADHashMap.remove(key);
        }
    }

    /**
     * 插屏模板
     */
    public void interstitialTemplate(final MJAdConfig config, ConfigModel.AdDataModel adDataModel, final MJAdListener mjAdListener) {
        // Builds a UnifiedInterstitialAD for the slot and loads it. Its listener either shows the
        // ad at once into the flow of the given container, or reports an MJAdView whose onShow
        // shows the cached instance later.
        if (!isContextToActivity(config, adDataModel, mjAdListener)) return;
        // The slot id is passed on as a string; no numeric check applies here, unlike the KsAdSDK
        // loaders.
        String cid = adDataModel.id;
        final ViewGroup container = config.getContainer();
        final Activity activity = (Activity) config.getActivity();

        final PingBackModel pingBackModel = getPingBackModel(activity, adDataModel);
        // Example key: local name "ui.MainActivity", digit 7 and millis 1234567 give
        // "ui.MainActivity71234567". onDestroy matches on the local-name prefix of such keys.
        final String key = activity.getLocalClassName() + random.nextInt(9) + System.currentTimeMillis();
        // The MJAdView is created in both cases, but only the container-less path gives it a view
        // listener and returns it.
        final MJAdView mjAdView = new MJAdView(activity);
        if (container == null) {
            mjAdView.setOnViewListener(new IOnViewListener() {
                @Override
                public void onShow(ViewGroup adContainer) {
                    pingBackModel.act = 16;
                    UploadAction.upload(pingBackModel);
                    // The instance is looked up by key when the view is shown. A cleared key gives
                    // failure 86, and an activity that fails isActivitySafe gives 85.
                    UnifiedInterstitialAD interstitialAD = getUnifiedInterstitialAD(key);
                    if (interstitialAD != null) {
                        if (isActivitySafe(activity)) {
                            interstitialAD.show();
                        } else {
                            if (mjAdListener != null) {
                                onFail(config,mjAdListener, getErrorModel(pingBackModel, 85, "activity is null"));
                            }
                        }
                    } else {
                        if (mjAdListener != null) {
                            onFail(config,mjAdListener, getErrorModel(pingBackModel, 86, "ad instance is null"));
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
                // Receipt is uploaded as act 102. Without a container, success for every ad
                // pattern except 2 is reported here, through the returned MJAdView.
                pingBackModel.act = 102;
                UploadAction.upload(pingBackModel);
                LogUtils.v("onADReceive ");
                UnifiedInterstitialAD interstitialAD = getUnifiedInterstitialAD(key);

                if (container == null) {
                    if (mjAdListener != null && interstitialAD != null) {
                        if (2 != interstitialAD.getAdPatternType()) {
                            onSuccess(config, mjAdListener, getListFromMJ(mjAdView));
                        }
                    }

                } else {
                    // With a container the ad is shown right away. A missing instance or an
                    // activity that is not safe is reported as 85, and return skips onSuccess.
                    // With a null listener, control just falls through and nothing more is called.
                    pingBackModel.act = 16;
                    UploadAction.upload(pingBackModel);
                    if (interstitialAD != null && isActivitySafe(activity)) {
                        interstitialAD.show();
                    } else if (mjAdListener != null) {
                        onFail(config, mjAdListener, getErrorModel(pingBackModel, 85, "activity is null"));
                        return;
                    }
                    if (mjAdListener != null) {
                        onSuccess(config, mjAdListener, null);
                    }

                }


            }

            @Override
            public void onVideoCached() {
                if (mjAdListener != null) {
                    mjAdListener.onAdVideoCached();
                    // Only the video pattern without a container waits for this callback to
                    // report success; onADReceive reported it for the others.
                    UnifiedInterstitialAD interstitialAD = getUnifiedInterstitialAD(key);
                    if (container == null && interstitialAD != null && 2 == interstitialAD.getAdPatternType()) {
                        onSuccess(config, mjAdListener, getListFromMJ(mjAdView));
                    }
                }
                LogUtils.v("onVideoCached");
            }

            @Override
            public void onNoAD(AdError error) {
                // No-fill or load error: the error code and message go to retryListener and
                // handleError. mjAdListener is not called here.
                LogUtils.w(error.getErrorCode() + " , " + error.getErrorMsg());
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, error.getErrorCode(), error.getErrorMsg()));
                }
                handleError(pingBackModel, error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onADExposure() {
                // The exposure uploads act 1 and records the instance in interstitialMaps under
                // the bare local class name, so onDestroy can destroy it. A later exposure in the
                // same activity replaces the earlier entry.
                LogUtils.v("onADExposure");
                pingBackModel.act = 1;
                UploadAction.upload(pingBackModel);
                if (mjAdListener != null) {
                    mjAdListener.onAdShow();
                }
                UnifiedInterstitialAD interstitialAD = getUnifiedInterstitialAD(key);
                interstitialMaps.put(activity.getLocalClassName(), interstitialAD);
            }

            @Override
            public void onADClicked() {
                if (mjAdListener != null) {
                    mjAdListener.onAdClicked();
                }
                pingBackModel.act = 2;
                UploadAction.upload(pingBackModel);
            }

            @Override
            public void onADClosed() {
                // Dismiss is reported and the key is dropped, so a later onShow for this view
                // fails with 86. The instance remains in interstitialMaps until onDestroy.
                if (mjAdListener != null) {
                    mjAdListener.onAdDismiss(null);
                }
                clearUnifiedInterstitialAD(key);
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADLeftApplication() {

            }

        };

        // The instance is stored under the key before loadAD starts, because onADReceive,
        // onVideoCached, onADExposure and onShow all find it by that key.
        final UnifiedInterstitialAD interstitialAD = new UnifiedInterstitialAD(activity, cid, unifiedInterstitialADListener);
        setUnifiedInterstitialAD(key, interstitialAD);
        interstitialAD.loadAD();


    }

    /**
     * banner
     */
    public void showBannerAd(MJAdConfig config, ConfigModel.AdDataModel adDataModel, MJAdListener mjAdListener) {
        // Method 1 goes to bannerTemplate and method 2 to showCustom, which is a native KsAdSDK
        // load. Any other method does nothing.
        if (1 == adDataModel.method) {//模板渲染
            bannerTemplate(config, adDataModel, mjAdListener);
        } else if (2 == adDataModel.method) {//自渲染
            showCustom(config, adDataModel, mjAdListener);
        }
    }

    /**
     * banner 模板
     */
    public void bannerTemplate(final MJAdConfig config, ConfigModel.AdDataModel adDataModel, final MJAdListener mjAdListener) {
        // Builds a UnifiedBannerView for the slot. With a container it is added and loaded at
        // once; otherwise an MJAdView is returned, and its onShow adds and loads the banner.
        if (!isContextToActivity(config, adDataModel, mjAdListener)) return;
        String cid = adDataModel.id;
        final ViewGroup container = config.getContainer();
        final Activity activity = (Activity) config.getActivity();
        final PingBackModel pingBackModel = getPingBackModel(activity, adDataModel);
        // Keys follow the interstitial scheme: local class name, a digit from 0 to 8, then the
        // current millis.
        final String key = activity.getLocalClassName() + random.nextInt(9) + System.currentTimeMillis();
        final MJAdView mjAdView = new MJAdView(activity);
        UnifiedBannerADListener listener = new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // Load failure: the error code and message go to retryListener and handleError.
                // The container-less caller has already had onSuccess at this point.
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, adError.getErrorCode(), adError.getErrorMsg()));
                }
                LogUtils.w(adError.getErrorCode() + " " + adError.getErrorMsg());
                handleError(pingBackModel, adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                LogUtils.v("onADReceive");
                pingBackModel.act = 102;
                UploadAction.upload(pingBackModel);
                // Success is reported here only when a container was given. Without one, onSuccess
                // already ran synchronously when the MJAdView was returned, before any load.
                if (container != null) {
                    if (mjAdListener != null) {
                        onSuccess(config, mjAdListener, null);
                    }
                }

            }

            @Override
            public void onADExposure() {
                LogUtils.v("onADExposure");
                pingBackModel.act = 1;
                UploadAction.upload(pingBackModel);
                if (mjAdListener != null) {
                    mjAdListener.onAdShow();
                }
            }

            @Override
            public void onADClosed() {
                // Closing reports the dismiss, empties the original container if one was given,
                // destroys the banner and clears its key. An adContainer from the MJAdView path is
                // not emptied here.
                if (mjAdListener != null) {
                    mjAdListener.onAdDismiss(null);
                }
                UnifiedBannerView bannerView = getUnifiedBannerView(key);
                if (bannerView != null) {
                    if (container != null) {
                        container.removeAllViews();
                    }
                    bannerView.destroy();
                }
                clearUnifiedBannerView(key);
            }

            @Override
            public void onADClicked() {
                if (mjAdListener != null) {
                    mjAdListener.onAdClicked();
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
        };

        // The banner is stored under its key before any loadAD call, so onShow and onADClosed can
        // find it.
        final UnifiedBannerView unionBanner = new UnifiedBannerView(activity, cid, listener);
        setUnifiedBannerView(key, unionBanner);
        // A positive refresh time from config is capped at 30000 before setRefresh; zero or a
        // negative value leaves the refresh unset. Example: 45000 becomes 30000, and 15000 is
        // passed unchanged.
        int refreshTime = config.getRefreshTime();
        if (refreshTime > 0) {
            unionBanner.setRefresh(refreshTime > 30000 ? 30000 : refreshTime);
        }

        // Container path: act 16 is uploaded, the banner is added with a fixed size, loaded, and
        // recorded in bannerMaps under the bare local class name for onDestroy.
        if (container != null) {
            pingBackModel.act = 16;
            UploadAction.upload(pingBackModel);
            // A negative width means full screen width, and height keeps a 6.4 to 1 ratio. For
            // example, width 1080 gives 1080 / 6.4 = 168.75, rounded to 169. A width of 0 is kept
            // and gives height 0.
            int width = config.getWidth();
            if (width < 0) {
                width = ScreenUtils.getScreenWidth();
            }
            int height = Math.round(width / 6.4f);
            container.addView(unionBanner, new FrameLayout.LayoutParams(width, height));
            unionBanner.loadAD();
            // A second banner in the same activity replaces this entry in bannerMaps, though it
            // stays in unifiedBannerViewHashMap under its own key.
            bannerMaps.put(activity.getLocalClassName(), unionBanner);
        } else {
            // Without a container, loadAD is deferred until the caller shows the returned view and
            // the banner is added to adContainer.
            mjAdView.setOnViewListener(new IOnViewListener() {
                @Override
                public void onShow(ViewGroup adContainer) {
                    pingBackModel.act = 16;
                    UploadAction.upload(pingBackModel);
                    UnifiedBannerView bannerView = getUnifiedBannerView(key);
                    // After onADClosed clears the key, showing the same view again fails with 86.
                    if (bannerView == null) {
                        if (mjAdListener != null) {
                            onFail(config, mjAdListener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                        }
                        return;
                    }

                    // A null adContainer leaves the banner unattached and unloaded after act 16 is
                    // uploaded.
                    if (adContainer != null) {
                        int width = config.getWidth();
                        if (width < 0) {
                            width = ScreenUtils.getScreenWidth();
                        }
                        // Earlier children are removed so the banner is the only view in
                        // adContainer; sizing follows the same width rule and 6.4 ratio as the
                        // container path.
                        adContainer.removeAllViews();
                        int height = Math.round(width / 6.4f);
                        adContainer.addView(bannerView, new FrameLayout.LayoutParams(width, height));
                        bannerView.loadAD();
                        bannerMaps.put(activity.getLocalClassName(), bannerView);
                    }
                }

                @Override
                public void onDestroy() {

                }
            });
            // Success is reported at once with the unloaded view, so the caller learns of load
            // failures only through the retry path.
            if (mjAdListener != null) {
                onSuccess(config,mjAdListener, getListFromMJ(mjAdView));
            }
        }

    }

    /**
     * feed
     */
    public void showFeedAd(MJAdConfig config, ConfigModel.AdDataModel adDataModel, MJAdListener mjAdListener) {

        // Method 1 uses feedTemplate (SDK-rendered views) and method 2 uses showCustom; any other
        // method does nothing.
        if (1 == adDataModel.method) {//模板渲染
            feedTemplate(config, adDataModel, mjAdListener);
        } else if (2 == adDataModel.method) {//自渲染
            showCustom(config, adDataModel, mjAdListener);
        }
    }

    /**
     * 自渲染
     */

    private void showCustom(final MJAdConfig config, ConfigModel.AdDataModel adDataModel, final MJAdListener mjAdListener) {
        // The slot id is parsed as in the splash loader: any value that does not parse to a
        // non-zero long gives retry code 88 and an error upload. No activity check is made, so a
        // plain Context is accepted.
        long codeId = 0l;
        try {
            codeId = Long.parseLong(adDataModel.id);
        } catch (Exception e) {
        }
        if (codeId == 0l) {
            if (retryListener != null) {
                retryListener.onRetry(getErrorModel(null, 88, "error codeId:" + adDataModel.id));
            }
            UploadAction.uploadByUmengSdkError("error codeId:" + adDataModel.id);
            return;
        }
        final ViewGroup container = config.getContainer();
        final Context activity = config.getActivity();
        final PingBackModel pingBackModel = getPingBackModel(activity, adDataModel);
        // adNum comes from getAdCount: the configured count, or 1 when it is -1.
        KsScene scene = new KsScene.Builder(codeId).adNum(getAdCount(config)).build();//positionId，ks平台申请的广告位id
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {

            @Override
            public void onError(int code, String msg) {
                LogUtils.w("ks error " + code + " " + msg);
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, code, msg));
                }
                handleError(pingBackModel, code, msg);
            }

            @Override
            public void onNativeAdLoad(@Nullable List<KsNativeAd> ads) {
                // A null or empty result sends code 83 to retryListener and uploads act 104 with
                // errCode 83. handleError is not called, and mjAdListener gets nothing.
                if (ads == null || ads.isEmpty()) {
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

                // One MJAdView is built per native ad. handlerKSCustomView receives the config,
                // both listeners, the ad and the shared pingBackModel, so every view of this
                // request writes its act into the same model.
                List<MJAdView> mjAdViews = new ArrayList();
                for (int j = 0; j < ads.size(); j++) {
                    KsNativeAd nativeAd = ads.get(j);
                    MJAdView mjAdView = new MJAdView(activity);
                    mjAdView.handlerKSCustomView(config, adDataModel, mjAdListener, retryListener, nativeAd, pingBackModel);
                    // Each view's onShow uploads act 16 and passes itself to showMjView with the
                    // container supplied by the caller.
                    mjAdView.setOnViewListener(new IOnViewListener() {
                        @Override
                        public void onShow(ViewGroup adContainer) {
                            pingBackModel.act = 16;
                            UploadAction.upload(pingBackModel);
                            showMjView(pingBackModel, mjAdView, adContainer);
                        }

                        @Override
                        public void onDestroy() {

                        }
                    });

                    mjAdViews.add(mjAdView);
                }
                // Without a container, every view goes to onSuccess. With one, only the first view
                // is shown and success carries null. get(0) always exists here, because the list
                // is non-empty and every ad produced a view.
                if (container == null) {
                    if (mjAdListener != null) {
                        onSuccess(config,mjAdListener, mjAdViews);
                    }

                } else {
                    pingBackModel.act = 16;
                    UploadAction.upload(pingBackModel);
                    showMjView(pingBackModel, mjAdViews.get(0), container);
                    if (mjAdListener != null) {
                        onSuccess(config, mjAdListener,null);
                    }

                }

            }

        });

    }

    /**
     * 模板渲染
     */

    public void feedTemplate(final MJAdConfig config, ConfigModel.AdDataModel adDataModel, final MJAdListener mjAdListener) {
        // Same slot-id rule as showCustom: an id that does not parse to a non-zero long gives
        // retry code 88 and an error upload, with no load.
        long codeId = 0l;
        try {
            codeId = Long.parseLong(adDataModel.id);
        } catch (Exception e) {
        }
        if (codeId == 0l) {
            if (retryListener != null) {
                retryListener.onRetry(getErrorModel(null, 88, "error codeId:" + adDataModel.id));
            }
            UploadAction.uploadByUmengSdkError("error codeId:" + adDataModel.id);
            return;
        }
        final ViewGroup container = config.getContainer();
        // Only a Context is needed; feed views are built with getFeedView(activity) and wrapped in
        // MJAdView.
        final Context activity = config.getActivity();
        final PingBackModel pingBackModel = getPingBackModel(activity, adDataModel);
        KsScene scene = new KsScene.Builder(codeId).adNum(getAdCount(config)).build();//positionId，ks平台申请的广告位id
        KsAdSDK.getLoadManager().loadFeedAd(scene, new KsLoadManager.FeedAdListener() {

            @Override
            public void onError(int code, String msg) {
                LogUtils.w("ks error " + code + " " + msg);
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, code, msg));
                }
                handleError(pingBackModel, code, msg);
            }

            @Override
            public void onFeedAdLoad(@Nullable List<KsFeedAd> ads) {
                // Empty results are handled as in showCustom: retry code 83 and an act 104 upload
                // with errCode 83, with no mjAdListener call.
                if (ads == null || ads.isEmpty()) {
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

                List<MJAdView> mjAdViews = new ArrayList();
                for (int j = 0; j < ads.size(); j++) {
                    KsFeedAd feedAd = ads.get(j);
                    // final because the view listener and the dislike callback both capture this
                    // view.
                    final MJAdView mjAdView = new MJAdView(activity);
                    mjAdView.setOnViewListener(new IOnViewListener() {
                        @Override
                        public void onShow(ViewGroup adContainer) {
                            pingBackModel.act = 16;
                            UploadAction.upload(pingBackModel);
                            showMjView(pingBackModel, mjAdView, adContainer);
                        }

                        @Override
                        public void onDestroy() {

                        }
                    });
                    // The SDK-supplied feed view becomes the only child of the MJAdView. Click,
                    // show and dislike are reported per ad, but all ads of the request share one
                    // pingBackModel.
                    final View feedView = feedAd.getFeedView(activity);
                    mjAdView.addView(feedView);
                    feedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            if (mjAdListener != null) {
                                mjAdListener.onAdClicked();
                            }
                            pingBackModel.act = 2;
                            UploadAction.upload(pingBackModel);
                        }

                        @Override
                        public void onAdShow() {
                            LogUtils.d("onAdShow");
                            pingBackModel.act = 1;
                            UploadAction.upload(pingBackModel);
                            if (mjAdListener != null) {
                                mjAdListener.onAdShow();
                            }
                        }

                        @Override
                        public void onDislikeClicked() {
                            if (mjAdListener != null) {
                                mjAdListener.onAdDismiss(mjAdView);
                            }
                        }
                    });
                    mjAdViews.add(mjAdView);
                }
                // Without a container, all views go to onSuccess. With one, act 16 is uploaded and
                // only the first view is shown, and success carries null.
                if (container == null) {
                    if (mjAdListener != null) {
                        onSuccess(config, mjAdListener, mjAdViews);
                    }

                } else {

                    pingBackModel.act = 16;
                    UploadAction.upload(pingBackModel);
                    if (mjAdViews.size() > 0) {
                        showMjView(pingBackModel, mjAdViews.get(0), container);
                    }

                    if (mjAdListener != null) {
                        onSuccess(config, mjAdListener, null);
                    }

                }

            }

        });


    }

    /**
     * Draw 视频
     */
    private void showDrawAd(final MJAdConfig config, ConfigModel.AdDataModel adDataModel, final MJAdListener mjAdListener) {
        // Draw ads need an Activity, and the slot id must parse to a non-zero long, otherwise
        // retry code 88 applies.
        if (!isContextToActivity(config, adDataModel, mjAdListener)) return;
        long codeId = 0l;
        try {
            codeId = Long.parseLong(adDataModel.id);
        } catch (Exception e) {
        }
        if (codeId == 0l) {
            if (retryListener != null) {
                retryListener.onRetry(getErrorModel(null, 88, "error codeId:" + adDataModel.id));
            }
            UploadAction.uploadByUmengSdkError("error codeId:" + adDataModel.id);
            return;
        }
        final ViewGroup container = config.getContainer();
        final Activity activity = (Activity) config.getActivity();
        final PingBackModel pingBackModel = getPingBackModel(activity, adDataModel);
        int adCount = getAdCount(config);
        // A requested count of 1, or an unset one (-1, which getAdCount makes 1), is raised to 3.
        // Other values are passed on unchanged.
        if (adCount == 1) {
            adCount = 3;
        }
        // With the count from the rule above, an unset count asks for 3 draw ads; 5 stays 5.
        KsScene scene = new KsScene.Builder(codeId).adNum(adCount).build();//positionId，ks平台申请的广告位id
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {

            @Override
            public void onError(int code, String msg) {
                LogUtils.w("ks error " + code + " " + msg);
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, code, msg));
                }
                handleError(pingBackModel, code, msg);
            }

            @Override
            public void onDrawAdLoad(@Nullable List<KsDrawAd> ads) {
                // Empty results follow the same 83 and act 104 handling as the feed loaders.
                if (ads == null || ads.isEmpty()) {
                    if (retryListener != null) {
                        retryListener.onRetry(getErrorModel(pingBackModel, 83, "ad is null"));
                    }
                    pingBackModel.act = 104;
                    pingBackModel.errCode = 83;
                    UploadAction.upload(pingBackModel);
                    return;
                }

                // Null entries are skipped, so the list can be shorter than ads, or even empty;
                // success is still reported with whatever list results.
                List<MJAdView> mjAdViews = new ArrayList<>();
                for (KsDrawAd drawAd : ads) {

                    if (drawAd == null) continue;
                    drawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            if (mjAdListener != null) {
                                mjAdListener.onAdClicked();
                            }
                            pingBackModel.act = 2;
                            UploadAction.upload(pingBackModel);
                        }

                        @Override
                        public void onAdShow() {
                            // The draw show event uploads act 16 and calls no mjAdListener method,
                            // so draw ads never report onAdShow to the caller.
                            pingBackModel.act = 16;
                            UploadAction.upload(pingBackModel);

                        }

                        @Override
                        public void onVideoPlayStart() {

                        }

                        @Override
                        public void onVideoPlayEnd() {
                            if (mjAdListener != null) {
                                mjAdListener.onAdVideoPlayFinish();
                            }
                        }

                        @Override
                        public void onVideoPlayPause() {

                        }

                        @Override
                        public void onVideoPlayResume() {

                        }

                        @Override
                        public void onVideoPlayError() {

                        }
                    });
                    // Each draw view is wrapped in a new MJAdView. Unlike the feed views, no view
                    // listener is set on these wrappers.
                    View drawView = drawAd.getDrawView(activity);
                    MJAdView mjAdView = new MJAdView(activity);
                    mjAdView.addView(drawView);
                    mjAdViews.add(mjAdView);
                }

                // Success always carries the views, whether or not config has a container, and no
                // act 102 upload is made on load.
                if (mjAdListener != null) {
                    onSuccess(config, mjAdListener, mjAdViews);
                }


            }
        });


    }

    /**
     * Resumes each NativeUnifiedADData that feedMaps holds for this activity's local class name,
     * skipping null entries.
     */
    @Override
    public void onResume(Activity activity) {
        String localClassName = activity.getLocalClassName();
//原生
        if (feedMaps.containsKey(localClassName)) {
            List<NativeUnifiedADData> nativeUnifiedADDataList = feedMaps.get(localClassName);
            for (NativeUnifiedADData nativeUnifiedADData : nativeUnifiedADDataList) {
                if (nativeUnifiedADData != null) {
                    nativeUnifiedADData.resume();
                }
            }
        }

    }

    /**
     * Per-activity registries keyed by the bare local class name, with no random suffix. onResume
     * and onDestroy read them, and a later put for the same activity replaces the earlier value.
     */
    HashMap<String, UnifiedBannerView> bannerMaps = new HashMap<>();
    HashMap<String, UnifiedInterstitialAD> interstitialMaps = new HashMap<>();
    HashMap<String, MJAdView> feedCacheViewMaps = new HashMap<>();
    HashMap<String, List<NativeUnifiedADData>> feedMaps = new HashMap<>();
    HashMap<String, List<NativeExpressADView>> feedViewsMaps = new HashMap<>();


    /**
     * Releases everything tied to the activity. Entries in bannerMaps and interstitialMaps are
     * destroyed and removed, feed data and feed views are destroyed but left in their maps, and
     * then the keyed caches are swept by prefix.
     */
    @Override
    public void onDestroy(Activity activity) {
        String localClassName = activity.getLocalClassName();
        // containsKey and a null check come before destroy because a key may map to null; for
        // example, interstitialMaps can hold null when onADExposure found no cached instance.
        if (bannerMaps.containsKey(localClassName)) {
            if (bannerMaps.get(localClassName) != null) {
                bannerMaps.get(localClassName).destroy();
            }
            bannerMaps.remove(localClassName);
        }

        if (interstitialMaps.containsKey(localClassName)) {
            if (interstitialMaps.get(localClassName) != null) {
                interstitialMaps.get(localClassName).destroy();
            }
            interstitialMaps.remove(localClassName);
        }

        //原生
        if (feedMaps.containsKey(localClassName)) {
            List<NativeUnifiedADData> nativeUnifiedADDataList = feedMaps.get(localClassName);
            for (NativeUnifiedADData nativeUnifiedADData : nativeUnifiedADDataList) {
                if (nativeUnifiedADData != null) {
                    nativeUnifiedADData.destroy();

                }
            }
        }

        // Each express view in the list is destroyed, skipping null entries; the list itself stays
        // in feedViewsMaps.
        if (feedViewsMaps.containsKey(localClassName)) {
            List<NativeExpressADView> expressADViews = feedViewsMaps.get(localClassName);
            for (NativeExpressADView nativeExpressADView : expressADViews) {
                if (nativeExpressADView != null) {
                    nativeExpressADView.destroy();
                }
            }

        }
        // 每个缓存移除所有匹配的 key (插屏和 banner 先销毁)
        if (unifiedInterstitialADHashMap != null) {
            // Removing through the iterator lets entries be dropped while the key set is walked,
            // which a direct map remove would turn into a ConcurrentModificationException.
            for (Iterator<String> iterator = unifiedInterstitialADHashMap.keySet().iterator(); iterator.hasNext(); ) {
                String key = iterator.next();
                if (key.startsWith(localClassName)) {
                    // Stored values come only from constructors, so get returns an instance to
                    // destroy before the entry is removed.
                    unifiedInterstitialADHashMap.get(key).destroy();
                    iterator.remove();
                }
            }
        }
        if (rewardVideoADHashMap != null) {
            // Reward ads are only unlinked from the cache; no destroy call is made on them.
            for (Iterator<String> iterator = rewardVideoADHashMap.keySet().iterator(); iterator.hasNext(); ) {
                if (iterator.next().startsWith(localClassName)) {
                    iterator.remove();
                }
            }
        }
        if (unifiedBannerViewHashMap != null) {
            for (Iterator<String> iterator = unifiedBannerViewHashMap.keySet().iterator(); iterator.hasNext(); ) {
                String key = iterator.next();
                if (key.startsWith(localClassName)) {
                    unifiedBannerViewHashMap.get(key).destroy();
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Returns null once onPageDismiss or onDestroy has cleared the key; onShow then reports
     * failure 86.
     */
    private KsRewardVideoAd getRewardVideoAD(String key) {
        return rewardVideoADHashMap.get(key);
    }

    /**
     * Stored only after a non-null ad is loaded and its interaction listener is set.
     */
    private void setRewardVideoAD(String key, KsRewardVideoAd rewardVideoAD) {
        rewardVideoADHashMap.put(key, rewardVideoAD);
    }

    /**
     * Removes the key if present; a missing key is a no-op.
     */
    private void clearRewardVideoAD(String cacheKey) {
        if (rewardVideoADHashMap.containsKey(cacheKey)) {
            rewardVideoADHashMap.remove(cacheKey);
        }
    }

    /**
     * Returns null after onADClosed or onDestroy; the MJAdView onShow reports 86 in that case.
     */
    private UnifiedBannerView getUnifiedBannerView(String key) {
        return unifiedBannerViewHashMap.get(key);
    }

    /**
     * Stores the banner under its request key; each bannerTemplate call makes a fresh key.
     */
    private void setUnifiedBannerView(String key, UnifiedBannerView unifiedBannerView) {
        unifiedBannerViewHashMap.put(key, unifiedBannerView);
    }

    /**
     * Removes the key if present; a missing key is a no-op.
     */
    private void clearUnifiedBannerView(String cacheKey) {
        if (unifiedBannerViewHashMap.containsKey(cacheKey)) {
            unifiedBannerViewHashMap.remove(cacheKey);
        }
    }


    /**
     * 激励视频
     */
    public void showVideoRewardAd(final MJAdConfig config, ConfigModel.AdDataModel adDataModel, final MJAdListener mjAdListener) {
        // Reward videos need an Activity, and the slot id must parse to a non-zero long, otherwise
        // retry code 88 and an error upload follow.
        if (!isContextToActivity(config, adDataModel, mjAdListener)) return;
        long codeId = 0l;
        try {
            codeId = Long.parseLong(adDataModel.id);
        } catch (Exception e) {
        }
        if (codeId == 0l) {
            if (retryListener != null) {
                retryListener.onRetry(getErrorModel(null, 88, "error codeId:" + adDataModel.id));
            }
            UploadAction.uploadByUmengSdkError("error codeId:" + adDataModel.id);
            return;
        }

        // The view is created before loading, but only the container-less path gives it a listener
        // and returns it.
        final MJAdView mjAdView = new MJAdView(config.getActivity());
        final ViewGroup container = config.getContainer();
         final Activity activity = (Activity) config.getActivity();
        final PingBackModel pingBackModel = getPingBackModel(activity, adDataModel);
        // Keys follow the same local-name, digit and millis scheme as the interstitial and banner
        // caches, so the onDestroy sweep can match them.
        final String key = activity.getLocalClassName() + random.nextInt(9) + System.currentTimeMillis();
        if (container == null) {
            mjAdView.setOnViewListener(new IOnViewListener() {
                @Override
                public void onShow(ViewGroup adContainer) {
                    pingBackModel.act = 16;
                    UploadAction.upload(pingBackModel);
                    // After onPageDismiss clears the key, showing the same view again fails with 86.
                    KsRewardVideoAd rewardVideoAD = getRewardVideoAD(key);
                    if (rewardVideoAD != null) {
                        if (isActivitySafe(activity)) {
                            rewardVideoAD.showRewardVideoAd(activity, new KsVideoPlayConfig.Builder().build());
                        } else {
                            if (mjAdListener != null) {
                                onFail(config,mjAdListener, getErrorModel(pingBackModel, 85, "activity is null"));
                            }
                        }
                    } else {
                        if (mjAdListener != null) {
                            onFail(config,mjAdListener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                        }
                    }
                }

                @Override
                public void onDestroy() {

                }
            });
        }
        // No ad count is set on the scene; only the first returned ad is used.
        KsScene scene = new KsScene.Builder(codeId).build();//positionId，ks平台申请的广告位id
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.w("ks error " + code + " " + msg);
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, code, msg));
                }
                handleError(pingBackModel, code, msg);
            }

            @Override
            public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> ads) {
                // A null first element is handled like an empty list: retry code 83 and an act 104
                // upload.
                if (ads == null || ads.isEmpty() || ads.get(0) == null) {
                    if (retryListener != null) {
                        retryListener.onRetry(getErrorModel(pingBackModel, 83, "ad is null"));
                    }
                    pingBackModel.act = 104;
                    pingBackModel.errCode = 83;
                    UploadAction.upload(pingBackModel);
                    return;
                }
                LogUtils.v("onRewardVideoAdLoad");
                pingBackModel.act = 102;
                UploadAction.upload(pingBackModel);
                // Only the first ad in the list is used.
                KsRewardVideoAd rewardVideoAD = ads.get(0);
                rewardVideoAD.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onVideoPlayStart() {
                        // The playback start counts as the exposure: act 1 is uploaded and
                        // onAdShow is called.
                        pingBackModel.act = 1;
                        UploadAction.upload(pingBackModel);
                        LogUtils.v("onVideoPlayStart");
                        if (mjAdListener != null) {
                            mjAdListener.onAdShow();
                        }
                    }

                    @Override
                    public void onRewardVerify() {
                        if (mjAdListener != null) {
                            // The SDK gives no amount or name, so the reward is reported as
                            // granted, with amount 1 and the tag "ks".
                            mjAdListener.onAdReward(true, 1, "ks");
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        if (mjAdListener != null) {
                            mjAdListener.onAdClicked();
                        }
                        pingBackModel.act = 2;
                        UploadAction.upload(pingBackModel);
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        if (mjAdListener != null) {
                            mjAdListener.onAdVideoPlayFinish();
                        }
                    }

                    @Override
                    public void onPageDismiss() {
                        if (mjAdListener != null) {
                            mjAdListener.onAdDismiss(null);
                        }
                        clearRewardVideoAD(key);
                    }

                    @Override
                    public void onVideoPlayError(int code, int extra) {
                        if (mjAdListener != null) {
                            onFail(config, mjAdListener, getErrorModel(pingBackModel, code, extra + ""));
                        }
                        handleError(pingBackModel, code, extra + "");
                    }
                });
                // The instance is cached before success is reported so that onShow can find it by
                // key.
                setRewardVideoAD(key, rewardVideoAD);
                // Without a container, the caller gets a view whose onShow plays the video. With a
                // container, the video is shown right away and success is reported once shown.
                if (container == null) {
                    if (mjAdListener != null) {
                        onSuccess(config, mjAdListener, getListFromMJ(mjAdView));
                    }
                } else {
                    pingBackModel.act = 16;
                    UploadAction.upload(pingBackModel);
                    // With a container, play starts right away and success follows the show call,
                    // before playback start is reported. An activity that is not safe gives
                    // failure 85 instead.
                    if (isActivitySafe(activity)) {
                        rewardVideoAD.showRewardVideoAd(activity, new KsVideoPlayConfig.Builder().build());
                        if (mjAdListener != null) {
                            onSuccess(config, mjAdListener, null);
                        }
                    } else {
                        if (mjAdListener != null) {
                            onFail(config,mjAdListener, getErrorModel(pingBackModel, 85, "activity is null"));
                        }
                    }
                }
            }
        });


    }

    /**
     * 全屏视频
     */

    public void showFullScreenVideoAd(final MJAdConfig config, ConfigModel.AdDataModel adDataModel, final MJAdListener mjAdListener) {
        // Full-screen video needs an Activity, and the slot id must parse to a non-zero long,
        // otherwise retry code 88 and an error upload follow.
        if (!isContextToActivity(config, adDataModel, mjAdListener)) return;
        long codeId = 0l;
        try {
            codeId = Long.parseLong(adDataModel.id);
        } catch (Exception e) {
        }
        if (codeId == 0l) {
            if (retryListener != null) {
                retryListener.onRetry(getErrorModel(null, 88, "error codeId:" + adDataModel.id));
            }
            UploadAction.uploadByUmengSdkError("error codeId:" + adDataModel.id);
            return;
        }
        final ViewGroup container = config.getContainer();
        final Activity activity = (Activity) config.getActivity();

        final PingBackModel pingBackModel = getPingBackModel(activity, adDataModel);
        // No ad count is set; only the first returned ad is examined.
        KsScene scene = new KsScene.Builder(codeId).build();//positionId，ks平台申请的广告位id
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String msg) {
                LogUtils.w("ks error " + code + " " + msg);
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, code, msg));
                }
                handleError(pingBackModel, code, msg);
            }

            @Override
            public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> ads) {
                // Empty results get retry code 83 and an act 104 upload, as in the other loaders.
                if (ads == null || ads.isEmpty()) {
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
                // A null first element skips both branches below, so after the act 102 upload
                // there is no success, failure or retry call.
                final KsFullScreenVideoAd fullScreenVideoAd = ads.get(0);
                if (fullScreenVideoAd != null) {
                    // An ad that is not enabled is not shown: the retry listener gets code 83 and
                    // the failure is uploaded.
                    if (fullScreenVideoAd.isAdEnable()) {
                        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                if (mjAdListener != null) {
                                    mjAdListener.onAdClicked();
                                }
                                pingBackModel.act = 2;
                                UploadAction.upload(pingBackModel);
                            }

                            @Override
                            public void onPageDismiss() {
                                if (mjAdListener != null) {
                                    mjAdListener.onAdDismiss(null);
                                }
                            }

                            @Override
                            public void onVideoPlayEnd() {
                                if (mjAdListener != null) {
                                    mjAdListener.onAdVideoPlayFinish();
                                }
                            }

                            @Override
                            public void onVideoPlayError(int code, int extra) {
                                if (mjAdListener != null) {
                                    onFail(config,mjAdListener, getErrorModel(pingBackModel, code, extra + ""));
                                }
                                handleError(pingBackModel, code, extra + "");
                            }

                            @Override
                            public void onVideoPlayStart() {
                                pingBackModel.act = 1;
                                UploadAction.upload(pingBackModel);
                                if (mjAdListener != null) {
                                    mjAdListener.onAdShow();
                                }
                            }

                            @Override
                            public void onSkippedVideo() {

                            }

                        });

                        // Without a container the caller gets an MJAdView, and its onShow plays
                        // the captured ad. This instance is held by the closure rather than a map,
                        // so it can be shown again after dismissal.
                        if (container == null) {
                            final MJAdView mjAdView = new MJAdView(activity);
                            mjAdView.setOnViewListener(new IOnViewListener() {
                                @Override
                                public void onShow(ViewGroup adContainer) {
                                    pingBackModel.act = 16;
                                    UploadAction.upload(pingBackModel);
                                    if (fullScreenVideoAd != null) {
                                        // An activity that is not safe gives failure 85; the
                                        // instance check always passes here because the ad was
                                        // non-null when captured.
                                        if (isActivitySafe(activity)) {
                                            KsVideoPlayConfig videoConfig = new KsVideoPlayConfig.Builder().build();
                                            fullScreenVideoAd.showFullScreenVideoAd(activity, videoConfig);
                                        } else {
                                            if (mjAdListener != null) {
                                                onFail(config,mjAdListener, getErrorModel(pingBackModel, 85, "activity is null"));
                                            }
                                        }
                                    } else {
                                        if (mjAdListener != null) {
                                            onFail(config,mjAdListener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                                        }
                                    }
                                }

                                @Override
                                public void onDestroy() {

                                }
                            });
                            if (mjAdListener != null) {
                                onSuccess(config,mjAdListener, getListFromMJ(mjAdView));
                            }

                        } else {
                            // Container path: act 16 is uploaded and the video is shown
                            // immediately.
                            pingBackModel.act = 16;
                            UploadAction.upload(pingBackModel);
                            if (fullScreenVideoAd != null) {
                                if (isActivitySafe(activity)) {
                                    KsVideoPlayConfig videoConfig = new KsVideoPlayConfig.Builder().build();
                                    fullScreenVideoAd.showFullScreenVideoAd(activity, videoConfig);
                                    // Success is reported only once shown, so an 85 or 86 failure
                                    // is the only result.
                                    if (mjAdListener != null) {
                                        onSuccess(config,mjAdListener, null);
                                    }
                                } else {
                                    if (mjAdListener != null) {
                                        onFail(config,mjAdListener, getErrorModel(pingBackModel, 85, "activity is null"));
                                    }
                                }
                            } else {
                                if (mjAdListener != null) {
                                    onFail(config,mjAdListener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                                }
                            }
                        }
                    } else {
                        // A disabled ad sends "ad is not enable" to the retry listener, while
                        // handleError gets code 83 with an empty message.
                        if (retryListener != null) {
                            retryListener.onRetry(getErrorModel(pingBackModel, 83, "ad is not enable"));
                        }
                        handleError(pingBackModel, 83, "");
                    }

                }

            }
        });

    }

    /**
     * -1 means unset and becomes 1; every other value is returned unchanged. Examples: 5 gives 5,
     * -1 gives 1, and 0 gives 0.
     */
    private int getAdCount(MJAdConfig config) {
        if (-1 != config.getAdCount()) {
            return config.getAdCount();
        } else {
            return 1;
        }
    }
}
