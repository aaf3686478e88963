/*
 * Connects one ad network's SDK to this library's common show flow. init configures the SDK and
 * keeps one native loader, and showAd routes each request by ad type and method to a loader for
 * splash, banner, interstitial, feed, draw, rewarded or full-screen video ads. Each loader builds
 * a request slot from the MJAdConfig and AdDataModel, then handles the SDK callbacks. It rewrites
 * the act field of one shared PingBackModel before each upload, tells any retry listener about
 * failures and passes events on to the MJAdListener. Most loaders place or show the ad at once
 * when the config has a container; without one they return an MJAdView whose
 * IOnViewListener.onShow does the placing later. Express objects and video objects sit in maps
 * keyed by, or prefixed with, the activity's class name so onDestroy can release them.
 */
package com.renrimex.mjadsdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.bykv.vk.openvk.TTAppDownloadListener;
import com.bykv.vk.openvk.TTDrawVfObject;
import com.bykv.vk.openvk.TTFullVideoObject;
import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTNtObject;
import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTSphObject;
import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfConstant;
import com.bykv.vk.openvk.TTVfManager;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfObject;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.VfSlot;
import com.renrimex.mjadsdk.BuildConfig;
import com.renrimex.mjadsdk.R;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.http.UploadAction;
import com.renrimex.mjadsdk.listeners.IOnViewListener;
import com.renrimex.mjadsdk.model.ConfigModel;
import com.renrimex.mjadsdk.util.AppListenUtil;
import com.renrimex.mjadsdk.util.UIUtils;
import com.renrimex.mjadsdk.view.MJAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Loader calls such as retryListener, handleError, getErrorModel, onSuccess, onFail, showMjView,
 * getListFromMJ, isActivitySafe and isContextToActivity are inherited, not declared here. init
 * must run before any show method that goes through mTTVfNative.
 */
public class TTAdapter extends BaseAdapter {

    /**
     * Set in init to the SDK's manager; the interstitial and custom feed loaders call
     * TTVfSdk.getVfManager() directly instead of reading this field.
     */
    TTVfManager ttVfManager = null;
    /**
     * Shared loader created once in init from the init context. Splash, both banners, feed
     * template, rewarded, draw and full-screen video requests call through it, so those requests
     * throw until init has filled it.
     */
    TTVfNative mTTVfNative = null;
    /**
     * Rewarded video objects under the key built in showVideoRewardAd. An entry is added when the
     * load succeeds and removed on close, or by onDestroy when the key starts with the activity's
     * class name.
     */
    HashMap<String , TTRdVideoObject> ttRdVideoObjectMaps = new HashMap<>();
    /**
     * Keyed the same way as ttRdVideoObjectMaps, but filled by showFullScreenVideoAd.
     */
    HashMap<String , TTFullVideoObject> ttFullVideoObjectMaps = new HashMap<>();
    /**
     * Supplies the single digit from 0 to 8 placed between the class name and the timestamp in
     * both video keys.
     */
    Random random = new Random();
    /**
     * Express objects per activity class name, filled by the banner template, interstitial
     * template and feed template loads so onDestroy can destroy them. The first list stored for a
     * class is the SDK's own list, and later loads addAll into it.
     */
    HashMap<String , List<TTNtExpressObject>> expressViewMaps = new HashMap<>();

    /**
     * Platform number for this adapter; drawCustom copies it into the ping-back model it builds by
     * hand.
     */
    @Override
    protected int getPlatform() {
        return 4;
    }

    @Override
    public void init(Context context, String appId) {
        // Base setup runs first. The SDK is then initialised with the given appId, the app name
        // from the library's app_name string and debug logging tied to the build type, and direct
        // downloads are allowed only on the two listed network states.
        super.init(context, appId);
        TTVfSdk.init(context, new TTVfConfig.Builder().appId(appId)
                .useTextureView(false) // 使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                .appName(context.getString(R.string.app_name))
                .titleBarTheme(TTVfConstant.TITLE_BAR_THEME_DARK)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(BuildConfig.DEBUG) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                .directDownloadNetworkType(TTVfConstant.NETWORK_STATE_WIFI, TTVfConstant.NETWORK_STATE_3G) //允许直接下载的网络状态集合
                .supportMultiProcess(false) //是否支持多进程
                .build());
        // Both fields are filled only after SDK init returns. The shared loader is bound to the
        // context given to init, not to the activity of any later request.
        ttVfManager = TTVfSdk.getVfManager();
        mTTVfNative = TTVfSdk.getVfManager().createVfNative(context);
        LogUtils.d("init tt " + appId);
    }

    /**
     * Runs the base showAd, then dispatches on adDataModel.type: 2 splash, 1 banner, 6 feed, 7
     * rewarded video, 9 full-screen video, 4 interstitial, 8 draw. Any other type loads nothing,
     * and this class calls no listener for it.
     */
    @Override
    public void showAd(MJAdConfig config, ConfigModel.AdDataModel adDataModel, MJAdListener listener) {
        super.showAd(config, adDataModel , listener);
        switch (adDataModel.type) {
            case 2:
                showSplashAd(config , adDataModel , listener);
                break;
            case 1:
                showBannerAd(config , adDataModel , listener);
                break;
            case 6:
                showFeedAd(config , adDataModel , listener);
                break;
            case 7:
                showVideoRewardAd(config , adDataModel , listener);
                break;
            case 9:
                showFullScreenVideoAd(config , adDataModel , listener);
                break;
            case 4:
                showInterstitialAd(config , adDataModel , listener);
                break;
            case 8:
                showDrawAd(config , adDataModel , listener);
                break;
        }
    }

    /**
     * Loads a splash ad within the config timeout. isContextToActivity gates the request because
     * the config context is cast to Activity right after it. When it returns false, this method
     * returns without loading.
     */
    public void showSplashAd(MJAdConfig config, ConfigModel.AdDataModel adDataModel, MJAdListener listener) {
        if(!isContextToActivity(config, adDataModel , listener)){
            return;
        }
        final Activity activity = (Activity)config.getActivity();
        final String posId = adDataModel.id;
        final ViewGroup container = config.getContainer();
        final boolean isSdkContainer = config.getIsSdkContainer();
        final int timeout = config.getTimeout();
        // One ping-back model serves the whole request. Every callback below overwrites act, and
        // errCode where set, then uploads this same object.
        final PingBackModel pingBackModel = getPingBackModel(activity , adDataModel);
        VfSlot vfSlot;
        // Method 1 asks for an express view as large as the screen in dp. Every other method asks
        // only for a 1080x1920 px image.
        if(1 == adDataModel.method){
            float width = UIUtils.getScreenWidthDp(activity);
            float height = UIUtils.getScreenHeightDp(activity);
            vfSlot = new VfSlot.Builder()
                    .setCodeId(posId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920) //图片宽高单位px
                    .setExpressViewAcceptedSize(width , height)//渲染尺寸单位dp
                    .build();
        } else{
            vfSlot = new VfSlot.Builder()
                    .setCodeId(posId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920) //图片宽高单位px
                    .build();
        }
        // With isSdkContainer the ad goes into a new FrameLayout added to the activity's window,
        // not into the caller's container. Both values stay null otherwise, which the removal code
        // in onSkip and onTimeOver checks.
        final WindowManager windowManager;
        final ViewGroup sdkContainer;
        if(isSdkContainer){
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            sdkContainer = new FrameLayout(activity);
        }else {
            windowManager = null;
            sdkContainer = null;
        }
        // The timeout goes to the SDK load call. If it runs out, onTimeout below reports the
        // failure in place of a load callback.
        mTTVfNative.loadSphVs(vfSlot, new TTVfNative.SphVfListener() {

            @Override
            @MainThread
            public void onError(int code, String message) {
                // When a retry listener is set, it gets the error model first; handleError then
                // reports the same code and message.
                if(retryListener != null){
                    retryListener.onRetry(getErrorModel(pingBackModel , code , message));
                }
                handleError(pingBackModel , code , message);
            }

            @Override
            @MainThread
            public void onTimeout() {
                // Timeouts use code 80 for both calls. The retry model carries a text, and
                // handleError gets an empty message.
                LogUtils.w("time out");
                if(retryListener != null){
                    retryListener.onRetry(getErrorModel(pingBackModel , 80 , "load ad time out"));
                }
                handleError(pingBackModel , 80 , "");
            }

            @Override
            @MainThread
            public void onSphVsLoad(TTSphObject sphView) {
                LogUtils.v("load splash ad success");
                // A missing object or view skips handleError. The retry listener gets 1002, the
                // upload carries act 104 with errCode 83, and no MJAdListener method is called.
                if(sphView == null || sphView.getSplashView() == null){
                    if(retryListener != null){
                        retryListener.onRetry(getErrorModel(pingBackModel , 1002 , "ad is null"));
                    }
                    pingBackModel.act = 104;
                    pingBackModel.errCode = 83;
                    UploadAction.upload(pingBackModel);
                    return;
                }
                // act 102 is uploaded as soon as a usable splash view arrives, before the view is
                // attached anywhere.
                pingBackModel.act = 102;
                UploadAction.upload(pingBackModel);
                View view = sphView.getSplashView();
                // The interaction listener is registered before the view is placed in either
                // branch below.
                sphView.setSplashInteractionListener(new TTSphObject.VfInteractionListener() {
                    @Override
                    public void onClicked(View view, int type) {
                        LogUtils.v("onAdClicked");
                        if(listener != null){
                            listener.onAdClicked();
                        }
                        pingBackModel.act = 2;
                        UploadAction.upload(pingBackModel);
                    }

                    @Override
                    public void onShow(View view, int type) {
                        LogUtils.v("onAdShow");
                        if (listener != null) {
                            listener.onAdShow();
                        }
                        pingBackModel.act = 1;
                        UploadAction.upload(pingBackModel);
                        // Only ads with interaction type 4 get a download listener, and for splash
                        // it is attached at show time; the other loaders attach it once the ad is
                        // loaded.
                        if(sphView.getInteractionType() == 4){
                            sphView.setDownloadListener(getDownloadListener(pingBackModel));
                        }
                    }
                    @Override
                    public void onSkip() {
                        LogUtils.v("onAdSkip");
                        // Removing a view that is not attached to the window throws. The exception
                        // is swallowed here, and onTimeOver logs it.
                        try{
                            if(isSdkContainer && windowManager != null && sdkContainer != null){
                                windowManager.removeView(sdkContainer);
                            }
                        }catch (Exception e){

                        }
                        // Skip reports onAdVideoSkip before onAdDismiss, while time-over reports
                        // only onAdDismiss; both pass null.
                        if(listener != null){
                            listener.onAdVideoSkip();
                            listener.onAdDismiss(null);
                        }
                    }

                    @Override
                    public void onTimeOver() {
                        LogUtils.v("onAdTimeOver");
                        try{
                            if(isSdkContainer && windowManager != null && sdkContainer != null){
                                windowManager.removeView(sdkContainer);
                            }
                        }catch (Exception e){
                            LogUtils.e(e.getMessage());
                        }
                        if(listener != null){
                            listener.onAdDismiss(null);
                        }

                    }
                });
                // Without a container the splash view is wrapped in an MJAdView and returned
                // through onSuccess. Nothing reaches the screen until that wrapper's onShow
                // callback runs.
                if(container == null){
                    MJAdView mjAdView = new MJAdView(activity);
                    mjAdView.addView(sphView.getSplashView());
                    mjAdView.setOnViewListener(new IOnViewListener() {
                        @Override
                        public void onShow(ViewGroup container) {
                            // act 16 is uploaded when the wrapper is actually placed. With
                            // isSdkContainer it goes into the overlay window; otherwise showMjView
                            // places it in the container handed to onShow.
                            pingBackModel.act = 16;
                            UploadAction.upload(pingBackModel);
                            LogUtils.d("show splash isSdkContainer " + isSdkContainer);
                            if(isSdkContainer){
                                if(windowManager != null && sdkContainer != null){
                                    // Here the overlay is added only when both window objects
                                    // exist. In the container branch below it is added without
                                    // that check.
                                    windowManager.addView(sdkContainer , getWindowParams());
                                    sdkContainer.removeAllViews();
                                    sdkContainer.addView(mjAdView);
                                }
                            }else{
                                showMjView(pingBackModel ,mjAdView , container);
                            }
                        }

                        @Override
                        public void onDestroy() {

                        }
                    });
                    if(listener != null){
                        // The wrapper goes out through getListFromMJ, while the container branch
                        // below passes null because it has already placed the view.
                        onSuccess(config , listener , getListFromMJ(mjAdView));
                    }
                }else{
                    // With a container the raw splash view is placed at once, into the overlay
                    // window or into the caller's container after clearing it. act 16 is uploaded
                    // before either.
                    pingBackModel.act = 16;
                    UploadAction.upload(pingBackModel);
                    if(isSdkContainer){
                        // isSdkContainer true means windowManager and sdkContainer were
                        // created above, so no null check is made here.
                        windowManager.addView(sdkContainer , getWindowParams());
                        sdkContainer.removeAllViews();
                        sdkContainer.addView(view);
                    }else {
                        container.removeAllViews();
                        container.addView(view);
                    }

                    if(listener != null){
                        onSuccess(config, listener, null);
                    }
                }
            }
        }, timeout);
    }

    /**
     * Window settings for the splash overlay: an application window anchored top-left at 0,0 that
     * matches its parent in both directions, with the full-screen flag and RGBA_8888 pixels. Each
     * call returns a new object.
     */
    private WindowManager.LayoutParams getWindowParams(){
        WindowManager.LayoutParams attrs = new WindowManager.LayoutParams();
        attrs.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        attrs.format = PixelFormat.RGBA_8888;
        attrs.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        attrs.gravity = Gravity.LEFT | Gravity.TOP;
        attrs.x = 0;
        attrs.y = 0;
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
        return attrs;
    }

    /**
     * Method 1 uses the SDK's express banner, and method 2 the native banner drawn by MJAdView;
     * any other method loads nothing and calls no listener.
     */
    public void showBannerAd(MJAdConfig config, ConfigModel.AdDataModel adDataModel, MJAdListener listener) {
        if(1 == adDataModel.method){
            bannerPlatform(config, adDataModel,  listener);
        } else if(2 == adDataModel.method){
            bannerCustom(config, adDataModel, listener);
        }
    }

    /**
     * Loads native banners (native type 1) and hands the first one to MJAdView.handlerTTCustomView
     * for drawing. The wrapper is placed in the container or returned through onSuccess.
     */
    private void bannerCustom(MJAdConfig config, ConfigModel.AdDataModel adDataModel, MJAdListener listener) {
        final String posId = adDataModel.id;
        final ViewGroup container = config.getContainer();
        final Context activity = config.getActivity();
        final PingBackModel pingBackModel = getPingBackModel(activity ,adDataModel);
        int width = config.getWidth();
        if(width < 0){
            width = ScreenUtils.getScreenWidth();
        }
        // The configured ad size is passed as the image size in px. When adWidth is 0 both values
        // are replaced: a 1080 px screen gives 1080 x 360.
        int originalWidth = adDataModel.adWidth;
        int originalHeight = adDataModel.adHeight;
        // 未配置尺寸时按屏幕宽度和3:1的比例请求
        if(originalWidth == 0){
            originalWidth = ScreenUtils.getScreenWidth();
            originalHeight = originalWidth/3;
        }
        VfSlot vfSlot = new VfSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(originalWidth, originalHeight) // 表示请求图片大小
                .setNativeAdType(1) // banner类型
                .setAdCount(getAdCount(config))
                .build();
        mTTVfNative.loadNativeVn(vfSlot, new TTVfNative.NtVfListener() {

            @Override
            public void onError(int code, String message) {
                if(retryListener != null){
                    retryListener.onRetry(getErrorModel(pingBackModel , code , message));
                }
                handleError(pingBackModel , code , message);
            }

            // The SDK answers every native type here, so the banner is handled in this callback.
            @Override
            public void onDrawVfLoad(List<TTNtObject> ads) {
                // An empty list or a null first entry counts as no fill with code 83, sent to the
                // retry listener and to handleError.
                if(ads == null || ads.size() == 0 || ads.get(0) == null){
                    if(retryListener != null){
                        retryListener.onRetry(getErrorModel(pingBackModel , 83 , "ad is null"));
                    }
                    handleError(pingBackModel , 83 , "");
                    return;
                }
                pingBackModel.act = 102;
                UploadAction.upload(pingBackModel);
                // The activity is checked only after the load upload. A destroyed activity
                // therefore still leaves act 102 uploaded before onFail with code 1006.
                if(!isActivitySafe(activity)){
                    if(listener != null){
                        onFail(config , listener , getErrorModel(pingBackModel , 1006 ,"activity is null"));
                    }
                    return;
                }
                // Only the first ad is used, even when getAdCount asked for more.
                TTNtObject ad = ads.get(0);
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(getDownloadListener(pingBackModel));
                }
                MJAdView mjAdView = new MJAdView(activity);
                mjAdView.handlerTTCustomView(config ,adDataModel , listener , ad , pingBackModel);
                List<MJAdView> list = new ArrayList<>();
                list.add(mjAdView);
                //容器为null 或者是预加载的情况
                if(container == null) {
                    // onShow runs when the caller shows the returned wrapper. It uploads act 16
                    // and lets showMjView place the wrapper in the container passed then.
                    mjAdView.setOnViewListener(new IOnViewListener() {
                        @Override
                        public void onShow(ViewGroup container) {
                            pingBackModel.act = 16;
                            UploadAction.upload(pingBackModel);
                            showMjView(pingBackModel , mjAdView , container);
                        }

                        @Override
                        public void onDestroy() {

                        }
                    });
                }
                //没有设置ViewGroup容器时 只需要在success方法中传递MJAdView即可
                if(container == null) {
                    if(listener != null){
                        onSuccess(config , listener , getListFromMJ(mjAdView));
                    }
                }else { //如果设置了ViewGroup容器 成功时 添加MJAdView
                    // With a container, act 16 and onSuccess(null) come before the wrapper is
                    // added. The container is not cleared first, unlike the template banner.
                    pingBackModel.act = 16;
                    UploadAction.upload(pingBackModel);
                    if(listener != null) {
                        //通知成功 回调方法中不需要再次掉用onSuccess
                        onSuccess(config, listener, null);
                    }
                    //添加 MJAdView 到容器中
                    container.addView(mjAdView);
                }
            }
        });
    }

    /**
     * Loads express banner templates sized in dp. Width is the configured width or the screen
     * width in dp. Height follows the configured ratio in integer arithmetic, so 360 with an ad
     * size of 600x300 gives 360*300/600 = 180; it stays 0 when either ad dimension is unset.
     */
    private void bannerPlatform(MJAdConfig config, ConfigModel.AdDataModel adDataModel, MJAdListener listener) {
        final String posId = adDataModel.id;
        final ViewGroup container = config.getContainer();
        final Context activity = config.getActivity();
        final int refreshTime = config.getRefreshTime();
        final PingBackModel pingBackModel = getPingBackModel(activity ,adDataModel);
        // The container is cleared before the request, so an old banner is gone even if this load
        // fails.
        if(container != null){
            container.removeAllViews();
        }
        int adCount = getAdCount(config);
        int width = config.getWidth();
        if(width < 0){
            width = (int)UIUtils.getScreenWidthDp(activity);
        }
        int height = 0;
        if(adDataModel.adWidth > 0 && adDataModel.adHeight > 0){
            height = width*adDataModel.adHeight/adDataModel.adWidth;
        }
        LogUtils.v("config width " + config.getWidth() + " , result " + width + ", height" + height);
        VfSlot vfSlot = new VfSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setAdCount(adCount)
                //模板渲染尺寸, 单位dp
                .setExpressViewAcceptedSize(width, height)
                //图片尺寸, 单位px
                .setImageAcceptedSize(640, 320)
                .build();
        mTTVfNative.loadBnExpressVb(vfSlot, new TTVfNative.NtExpressVfListener() {
            @Override
            public void onError(int code, String msg) {
                LogUtils.w(code + " ," + msg);
                if(retryListener != null){
                    retryListener.onRetry(getErrorModel(pingBackModel , code , msg));
                }
                handleError(pingBackModel , code , msg);
            }

            @Override
            public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
                if (ads == null || ads.size() == 0) {
                    LogUtils.w("ad load fail , null ");
                    if(retryListener != null){
                        retryListener.onRetry(getErrorModel(pingBackModel , 83 , "ad is null"));
                    }
                    handleError(pingBackModel , 83 , "");
                    return;
                }
                pingBackModel.act = 102;
                UploadAction.upload(pingBackModel);
                LogUtils.v("ad load  " + ads.size());
                final TTNtExpressObject ad = ads.get(0);
                // Objects are recorded under the activity's class name only when the context is an
                // Activity. For any other context, onDestroy never reaches them.
                if(activity instanceof Activity){
                    String className = ((Activity)activity).getLocalClassName();
                    if(expressViewMaps.containsKey(className)){
                        expressViewMaps.get(className).addAll(ads);
                    }else {
                        expressViewMaps.put(className , ads);
                    }
                }
                // Carousel interval: the refresh time capped at 30000, and set only when positive.
                // 45000 becomes 30000, 20000 stays 20000, and 0 skips the call.
                int time = config.getRefreshTime();
                if(refreshTime > 30000){
                    time = 30000;
                }
                if(refreshTime > 0){
                    ad.setSlideIntervalTime(time);
                }
                // The listener is set before render, whose outcome arrives in onRenderSuccess or
                // onRenderFail below.
                ad.setExpressInteractionListener(new TTNtExpressObject.ExpressNtInteractionListener() {
                    @Override
                    public void onClicked(View view, int type) {
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                        pingBackModel.act = 2;
                        UploadAction.upload(pingBackModel);
                    }

                    @Override
                    public void onShow(View view, int type) {
                        pingBackModel.act = 1;
                        UploadAction.upload(pingBackModel);
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    // 如果发生错误 提供errCode，errMsg
                    @Override
                    public void onRenderFail(View view, String msg, int errCode) {
                        // A render failure tells the retry listener and uploads act 9 with the SDK
                        // errCode. It calls neither handleError nor onFail.
                        if(retryListener != null){
                            retryListener.onRetry(getErrorModel(pingBackModel , errCode , msg));
                        }
                        pingBackModel.act = 9;
                        pingBackModel.errCode = errCode;
                        UploadAction.upload(pingBackModel);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        LogUtils.v("render suc:" + width + " ," + height);
                        // With a container the rendered view replaces its content and onSuccess
                        // gets null. Without one, a wrapper is built only when a listener exists,
                        // since onSuccess is the only way it could leave.
                        if(container != null) {//显示
                            pingBackModel.act = 16;
                            UploadAction.upload(pingBackModel);
                            container.removeAllViews();
                            container.addView(view);
                            if(listener != null) {
                                onSuccess(config, listener, null);
                            }
                        }else if(listener != null){
                            final MJAdView mjAdView = new MJAdView(activity);
                            mjAdView.addView(view);
                            mjAdView.setOnViewListener(new IOnViewListener() {
                                @Override
                                public void onShow(ViewGroup container) {
                                    pingBackModel.act = 16;
                                    UploadAction.upload(pingBackModel);
                                    showMjView(pingBackModel , mjAdView , container);
                                }
                                @Override
                                public void onDestroy() {

                                }
                            });
                            onSuccess(config , listener , getListFromMJ(mjAdView));
                        }
                    }
                });
                // render is called after the interaction listener is set. The download listener
                // for interaction type 4 is attached after render.
                ad.render();
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(getDownloadListener(pingBackModel));
                }
            }
        });
    }

    /**
     * Builds a new listener on each call, so its startReported flag belongs to one ad. The first
     * progress callback uploads act 14 and each failure uploads act 15. A finish uploads act 11
     * only after a start was seen; it first reads the package name from the downloaded archive and
     * registers it with AppListenUtil.
     */
    private TTAppDownloadListener getDownloadListener(PingBackModel pingBackModel){
        return new TTAppDownloadListener() {
            // Set on the first progress callback, so later progress callbacks upload nothing.
            boolean startReported = false;
            @Override
            public void onIdle() { }
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if(!startReported){
                    startReported = true;
                    LogUtils.d("downloading fileName: " + fileName + " appName " + appName);
                    pingBackModel.act = 14;
                    UploadAction.upload(pingBackModel);
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                LogUtils.d("download fail fileName: " + fileName + " appName " + appName);
                pingBackModel.act = 15;
                UploadAction.upload(pingBackModel);
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                LogUtils.d("download finish fileName: " + fileName + " appName " + appName);
                // A finish with no earlier progress callback in this listener is only logged.
                if(startReported){
                    try{
                        // getPackageArchiveInfo returns null for a file it cannot parse. Reading
                        // packageName then throws into the catch below, and act 11 is still
                        // uploaded afterwards.
                        PackageManager pm = Utils.getApp().getPackageManager();
                        PackageInfo info = pm.getPackageArchiveInfo(fileName, 0);
                        String name = info.packageName;
                        LogUtils.d("download app name " + name);
                        AppListenUtil.getInstance().addApp(name , fileName);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    pingBackModel.act = 11;
                    UploadAction.upload(pingBackModel);
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                LogUtils.d("install finish fileName: " + fileName + " appName " + appName);
                //安装事件不做上报
            }
        };
    }

    /**
     * Method 1 goes to the express interstitial. Every other value, not only 2, goes to the native
     * one drawn by MJAdView.
     */
    public void showInterstitialAd(MJAdConfig config, ConfigModel.AdDataModel adDataModel, MJAdListener listener) {
        if(1 == adDataModel.method){
            interstitialAdTemplate(config, adDataModel, listener);
        } else{
            interstitialAdCustom(config, adDataModel, listener);
        }
    }

    /**
     * Loads an express interstitial and, after a successful render, opens it with
     * showInteractionExpress. It opens at once when a container is set, otherwise when the
     * returned wrapper's onShow runs. The size arithmetic matches bannerPlatform.
     */
    private void interstitialAdTemplate(MJAdConfig config, ConfigModel.AdDataModel adDataModel, MJAdListener listener) {
        if(!isContextToActivity(config, adDataModel , listener)){
            return;
        }

        final String posId = adDataModel.id;
        final ViewGroup container = config.getContainer();
        final Activity activity = (Activity)config.getActivity();
        final int time = config.getRefreshTime();
        final PingBackModel pingBackModel = getPingBackModel(activity , adDataModel);
        // A separate loader is made from this activity for each request; the shared mTTVfNative is
        // not used here.
        TTVfNative ttVfNative = TTVfSdk.getVfManager().createVfNative(activity);
        int width = config.getWidth();
        if(width < 0){
            width = (int)UIUtils.getScreenWidthDp(activity);
        }
        int height = 0;
        if(adDataModel.adWidth > 0 && adDataModel.adHeight > 0){
            height = width*adDataModel.adHeight/adDataModel.adWidth;
        }
        LogUtils.v("width " + width + ", " + height);
        VfSlot vfSlot = new VfSlot.Builder()
                .setCodeId(posId)
                .setAdCount(getAdCount(config))
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width , height)
                .build();
        ttVfNative.loadItExpressVi(vfSlot, new TTVfNative.NtExpressVfListener() {

            @Override
            public void onError(int code, String message) {
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, code, message));
                }
                handleError(pingBackModel, code, message);
            }

            @Override
            public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
                // No fill sends code 83 to handleError and, after that, code 1002 to the retry
                // listener.
                if(ads == null || ads.size() == 0){
                    handleError(pingBackModel , 83 , "");
                    if (retryListener != null) {
                        retryListener.onRetry(getErrorModel(pingBackModel, 1002, "ad is null"));
                    }
                    return;
                }
                pingBackModel.act = 102;
                UploadAction.upload(pingBackModel);
                final TTNtExpressObject ad = ads.get(0);
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(getDownloadListener(pingBackModel));
                }
                // The context was cast to Activity at the top, so these objects are always
                // recorded for onDestroy.
                String className = activity.getLocalClassName();
                if(expressViewMaps.containsKey(className)){
                    expressViewMaps.get(className).addAll(ads);
                }else {
                    expressViewMaps.put(className , ads);
                }
                // This listener adds onDismiss, which is passed on as onAdDismiss(null); the
                // banner listener has no such callback.
                ad.setExpressInteractionListener(new TTNtExpressObject.NtInteractionListener() {
                    @Override
                    public void onClicked(View view, int type) {
                        if(listener != null){
                            listener.onAdClicked();
                        }
                        pingBackModel.act = 2;
                        UploadAction.upload(pingBackModel);
                    }

                    @Override
                    public void onShow(View view, int type) {
                        pingBackModel.act = 1;
                        UploadAction.upload(pingBackModel);
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    @Override
                    public void onDismiss() {
                        if (listener != null) {
                            listener.onAdDismiss(null);
                        }
                    }

                    // 如果发生错误 提供errCode，errMsg
                    @Override
                    public void onRenderFail(View view, String msg, int errCode) {
                        if (retryListener != null) {
                            retryListener.onRetry(getErrorModel(pingBackModel, errCode, msg));
                        }
                        pingBackModel.act = 9;
                        pingBackModel.errCode = errCode;
                        UploadAction.upload(pingBackModel);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Without a container, the returned wrapper holds no child view and serves
                        // only as a trigger. Its onShow opens the interstitial over the activity,
                        // or fails with 85 for a destroyed activity or 86 for a null ad.
                        if(container == null){
                            if(listener != null){
                                final MJAdView mjAdView = new MJAdView(activity);
                                mjAdView.setOnViewListener(new IOnViewListener() {
                                    @Override
                                    public void onShow(ViewGroup container) {
                                        pingBackModel.act = 16;
                                        UploadAction.upload(pingBackModel);
                                        if (ad != null) {
                                            if(isActivitySafe(activity)){
                                                ad.showInteractionExpress(activity);
                                            }else if(listener != null) {
                                                onFail(config, listener, getErrorModel(pingBackModel , 85 ,"activity is null"));
                                            }
                                        }else{
                                            if(listener != null) {
                                                onFail(config, listener, getErrorModel(pingBackModel , 86 ,"ad instance is null"));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onDestroy() {

                                    }
                                });
                                onSuccess(config , listener , getListFromMJ(mjAdView));
                            }
                        }else{
                            // With a container the interstitial opens immediately, then
                            // onSuccess(null) follows. The returns after onFail keep onSuccess
                            // from also firing. With no listener, a failed check just falls
                            // through without showing anything.
                            pingBackModel.act = 16;
                            UploadAction.upload(pingBackModel);
                            if(isActivitySafe(activity)){
                                if (ad != null) {
                                    ad.showInteractionExpress(activity);
                                }else if(listener != null) {
                                    onFail(config, listener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                                    return;
                                }
                            }else if(listener != null){
                                onFail(config , listener , getErrorModel(pingBackModel , 85 ,"activity is null"));
                                return;
                            }
                            if(listener != null){
                                onSuccess(config, listener, null);
                            }
                        }
                    }
                });
                // render runs only after the listener is set; the interstitial itself is opened
                // later from onRenderSuccess.
                ad.render();
            }
        });
    }

    /**
     * Loads a native interstitial (native type 2) and draws it through
     * MJAdView.handlerTTCustomView. Width falls back to the screen width in px, and height follows
     * the ad ratio, so 1080 with a 600x400 ad asks for 1080 x 720.
     */
    private void interstitialAdCustom(final MJAdConfig config, ConfigModel.AdDataModel adDataModel, MJAdListener listener){
        final String posId = adDataModel.id;
        final ViewGroup container = config.getContainer();
        final Context activity = config.getActivity();
        final int time = config.getRefreshTime();
        final PingBackModel pingBackModel = getPingBackModel(activity ,adDataModel);
        int width = config.getWidth();
        if(width < 0){
            width = ScreenUtils.getScreenWidth();
        }
        int height = 0;
        if(adDataModel.adWidth > 0 && adDataModel.adHeight > 0){
            height = width*adDataModel.adHeight/adDataModel.adWidth;
        }
        // Another per-request loader, built from the config context rather than taken from init.
        TTVfNative ttVfNative = TTVfSdk.getVfManager().createVfNative(activity);
        ttVfNative.loadNativeVn(new VfSlot.Builder()
                        .setCodeId(posId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(width, height)
                        .setNativeAdType(2)
                        .build(),
                new TTVfNative.NtVfListener() {
                    @Override
                    public void onError(int code, String message) {
                        if (retryListener != null) {
                            retryListener.onRetry(getErrorModel(pingBackModel, code, message));
                        }
                        handleError(pingBackModel, code, message);
                    }

                    // The SDK answers every native type here.
                    @Override
                    public void onDrawVfLoad(List<TTNtObject> ads) {
                        if(ads == null || ads.size() == 0 || ads.get(0) == null){
                            if (retryListener != null) {
                                retryListener.onRetry(getErrorModel(pingBackModel, 83, "ad is null"));
                            }
                            handleError(pingBackModel, 83, "");
                            return;
                        }
                        pingBackModel.act = 102;
                        UploadAction.upload(pingBackModel);
                        final TTNtObject ad = ads.get(0);
                        if (ad.getInteractionType() == 4) {
                            ad.setDownloadListener(getDownloadListener(pingBackModel));
                        }
                        // When the activity is destroyed, the wrapper is built on the application
                        // context so a view can still be returned.
                        Context context = isActivitySafe(activity) ? activity : Utils.getApp();
                        MJAdView mjAdView = new MJAdView(context);
                        mjAdView.handlerTTCustomView(config ,adDataModel , listener , ad , pingBackModel);
                        List<MJAdView> list = new ArrayList<>();
                        list.add(mjAdView);
                        if(container == null) {//预加载
                            mjAdView.setOnViewListener(new IOnViewListener() {
                                @Override
                                public void onShow(ViewGroup container) {
                                    pingBackModel.act = 16;
                                    UploadAction.upload(pingBackModel);
                                    showMjView(pingBackModel ,mjAdView ,container);
                                }

                                @Override
                                public void onDestroy() {

                                }
                            });
                        }
                        // Without a container the one-item list goes back and onShow places it
                        // later. With one, the wrapper is placed through showMjView before
                        // onSuccess(null).
                        if(container == null) {
                            //通知成功
                            if(listener != null) {
                                onSuccess(config, listener, list);
                            }
                        }else {
                            pingBackModel.act = 16;
                            UploadAction.upload(pingBackModel);
                            showMjView(pingBackModel , mjAdView , container);
                            if(listener != null) {
                                onSuccess(config, listener , null);
                            }
                        }
                    }
                });
    }

    /**
     * Method 2 is the native feed drawn by MJAdView and method 1 the express template; other
     * values load nothing.
     */
    public void showFeedAd(MJAdConfig config, ConfigModel.AdDataModel adDataModel, MJAdListener listener) {
        if(adDataModel.method == 2){
            showFeedCustomAd(config, adDataModel, listener);
        }else if(adDataModel.method == 1){
            showFeedTemplate(config, adDataModel, listener);
        }
    }

    /**
     * Loads getAdCount express feed ads and wraps each view in an MJAdView that fills the width
     * and wraps its height. It returns all wrappers, or shows only the first when a container is
     * set. Size works as in bannerPlatform: 360 dp with a 690x388 ad asks for 360 x 202.
     */
    private void showFeedTemplate(final MJAdConfig config, ConfigModel.AdDataModel adDataModel, final MJAdListener listener) {
        final String posId = adDataModel.id;
        final ViewGroup container = config.getContainer();
        final Context activity = config.getActivity();
        final int time = config.getRefreshTime();
        final PingBackModel pingBackModel = getPingBackModel(activity , adDataModel);
        int width = config.getWidth();
        if(width < 0){
            width = (int)UIUtils.getScreenWidthDp(activity);
        }
        int height = 0;
        if(adDataModel.adWidth > 0 && adDataModel.adHeight > 0){
            height = width*adDataModel.adHeight/adDataModel.adWidth;
        }
        VfSlot vfSlot = new VfSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width ,height)
                .setAdCount(getAdCount(config))
                .build();
        LogUtils.v("feed width " + width + " ,height  " + height + " ad " + adDataModel.adWidth + " " + adDataModel.adHeight);
        mTTVfNative.loadNtExpressVn(vfSlot, new TTVfNative.NtExpressVfListener() {

            @Override
            public void onError(int code, String message) {
                LogUtils.d("error " + code + "  msg " + message);
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, code, message));
                }
                handleError(pingBackModel, code, message);
            }

            @Override
            public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
                if(ads == null || ads.isEmpty()){
                    if (retryListener != null) {
                        retryListener.onRetry(getErrorModel(pingBackModel, 83, "load fail , no ad"));
                    }
                    handleError(pingBackModel , 83 , "");
                    return;
                }
                pingBackModel.act = 102;
                UploadAction.upload(pingBackModel);
                List<MJAdView> list = new ArrayList<>();
                // Each ad gets its own wrapper, listener and render call. Its express view is
                // added to the wrapper before render runs.
                for(TTNtExpressObject ad : ads){
                    if (ad.getInteractionType() == 4) {
                        ad.setDownloadListener(getDownloadListener(pingBackModel));
                    }
                    MJAdView mjAdView = new MJAdView(activity);
                    mjAdView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT));
                    mjAdView.addView(ad.getExpressNtView());
                    list.add(mjAdView);
                    // Deferred placing is wired only without a container, because with one the
                    // first wrapper is placed directly further down.
                    if(container == null) {
                        mjAdView.setOnViewListener(new IOnViewListener() {
                            @Override
                            public void onShow(ViewGroup container) {
                                pingBackModel.act = 16;
                                UploadAction.upload(pingBackModel);
                                showMjView(pingBackModel , mjAdView , container);
                            }

                            @Override
                            public void onDestroy() {

                            }
                        });
                    }
                    ad.setExpressInteractionListener(new TTNtExpressObject.ExpressNtInteractionListener() {
                        @Override
                        public void onClicked(View view, int type) {
                            pingBackModel.act = 2;
                            UploadAction.upload(pingBackModel);
                            if(listener != null){
                                listener.onAdClicked();
                            }
                        }

                        @Override
                        public void onShow(View view, int type) {
                            pingBackModel.act = 1;
                            UploadAction.upload(pingBackModel);
                            if(listener != null){
                                listener.onAdShow();
                            }
                        }

                        // A render failure only uploads and notifies the retry listener. The
                        // wrapper stays in the list that goes out through onSuccess.
                        @Override
                        public void onRenderFail(View view, String msg, int errCode) {
                            LogUtils.d("error " + errCode + "  msg " + msg);
                            pingBackModel.act = 9;
                            pingBackModel.errCode = errCode;
                            UploadAction.upload(pingBackModel);
                            if (retryListener != null) {
                                retryListener.onRetry(getErrorModel(pingBackModel, errCode, msg));
                            }
                        }

                        // Nothing to do on render success: the express view was already added to
                        // its wrapper before render.
                        @Override
                        public void onRenderSuccess(View view, float width, float height) {

                        }
                    });
                    ad.render();
                }
                // The whole list is recorded for onDestroy, including ads that are never shown
                // when a container is set.
                if(activity instanceof Activity){
                    String className = ((Activity)activity).getLocalClassName();
                    if(expressViewMaps.containsKey(className)){
                        expressViewMaps.get(className).addAll(ads);
                    }else {
                        expressViewMaps.put(className , ads);
                    }
                }
                if(container == null) {
                    //通知成功
                    if(listener != null) {
                        onSuccess(config, listener, list);
                    }
                }else { //如果设置了ViewGroup容器 成功时 展示第一个MJAdView
                    // Here onSuccess(null) comes before the first wrapper is placed, the reverse
                    // of the order in showFeedCustomAd.
                    pingBackModel.act = 16;
                    UploadAction.upload(pingBackModel);
                    if(listener != null) {
                        onSuccess(config, listener , null);
                    }
                    showMjView(pingBackModel , list.get(0) , container);
                }
            }
        });
    }

    /**
     * Loads getAdCount native feed ads through a loader made from the config context and builds
     * one MJAdView per ad with handlerTTCustomView. The image size is fixed at 640x320. The
     * configured width only feeds the log, in px: a negative width logs the screen width, 300 logs
     * dp2px(300).
     */
    private void showFeedCustomAd(final MJAdConfig config, ConfigModel.AdDataModel adDataModel, final MJAdListener listener){
        final String posId = adDataModel.id;
        final ViewGroup container = config.getContainer();
        final Context activity = config.getActivity();
        final int time = config.getRefreshTime();
        final int count = getAdCount(config);
        final PingBackModel pingBackModel = getPingBackModel(activity , adDataModel);
        LogUtils.v("ad count " + count);
        int width = config.getWidth();
        LogUtils.d("expect width " + (width <0 ? ScreenUtils.getScreenWidth() : ConvertUtils.dp2px(width)));
        TTVfNative ttVfNative = TTVfSdk.getVfManager().createVfNative(activity);
        ttVfNative.loadVfList(new VfSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(count)
                .build(), new TTVfNative.VfListListener() {
            @Override
            public void onError(int code, String message) {
                if (retryListener != null) {
                    retryListener.onRetry(getErrorModel(pingBackModel, code, message));
                }
                handleError(pingBackModel, code, message);
            }

            @Override
            public void onVfListLoad(List<TTVfObject> ads) {
                if(ads == null || ads.isEmpty()){
                    if (retryListener != null) {
                        retryListener.onRetry(getErrorModel(pingBackModel, 83, "ad is null"));
                    }
                    handleError(pingBackModel , 83 , "");
                    return;
                }
                pingBackModel.act = 102;
                UploadAction.upload(pingBackModel);
                List<MJAdView> list = new ArrayList<>();
                // A null config context falls back to the application context for every wrapper.
                Context context = activity == null ? Utils.getApp() : activity;
                for(TTVfObject ad :ads){
                    MJAdView mjAdView = new MJAdView(context);
                    // Each wrapper gets its deferred onShow before handlerTTCustomView runs, and
                    // only when there is no container.
                    if(container == null) {
                        mjAdView.setOnViewListener(new IOnViewListener() {
                            @Override
                            public void onShow(ViewGroup container) {
                                pingBackModel.act = 16;
                                UploadAction.upload(pingBackModel);
                                showMjView(pingBackModel , mjAdView ,container);
                            }

                            @Override
                            public void onDestroy() {

                            }
                        });
                    }
                    mjAdView.handlerTTCustomView(config ,adDataModel , listener , ad , pingBackModel);
                    list.add(mjAdView);
                }
                if(container == null) {
                    if(listener != null) {
                        LogUtils.d("this run .. " + config.isPreLoad());
                        onSuccess(config, listener, list);
                    }
                }else { //如果设置了ViewGroup容器 成功时 展示第一个MJAdView
                    // With a container only the first wrapper is placed, after act 16, and
                    // onSuccess(null) follows.
                    pingBackModel.act = 16;
                    UploadAction.upload(pingBackModel);
                    showMjView(pingBackModel , list.get(0) , container);
                    if(listener != null) {
                        onSuccess(config, listener , null);
                    }
                }
            }
        });
    }

    /**
     * A key that was never stored, or was already cleared, returns null.
     */
    private TTRdVideoObject getTTRdVideoObject(String key){
        return ttRdVideoObjectMaps.get(key);
    }
    /**
     * A second put with the same key replaces the earlier object.
     */
    private void setTTRdVideoObject(String key , TTRdVideoObject ttRdVideoObject){
        ttRdVideoObjectMaps.put(key , ttRdVideoObject);
    }

    /**
     * Clearing a key that is not present leaves the map unchanged.
     */
    private void clearTTRdVideoObject(String key){
        if(ttRdVideoObjectMaps.containsKey(key)){
            ttRdVideoObjectMaps.remove(key);
        }
    }

    /**
     * getTTFullVideoObject returns null once onClose or onDestroy has removed the key. The show
     * paths report that as code 86.
     */
    private TTFullVideoObject getTTFullVideoObject(String key){
        return ttFullVideoObjectMaps.get(key);
    }
    private void setTTFullVideoObject(String key , TTFullVideoObject ttFullVideoObject){
        ttFullVideoObjectMaps.put(key , ttFullVideoObject);
    }

    private void clearTTFullVideoObject(String key){
        if(ttFullVideoObjectMaps.containsKey(key)){
            ttFullVideoObjectMaps.remove(key);
        }
    }

    /**
     * Loads a rewarded video and stores it under a per-request key so it can be shown from a later
     * callback. With a container the video starts in onRdVideoCached. Without one, the wrapper
     * returned through onSuccess starts it from onShow, looking the object up by key at that
     * moment.
     */
    public void showVideoRewardAd(MJAdConfig config, ConfigModel.AdDataModel adDataModel, MJAdListener listener) {
        if(!isContextToActivity(config, adDataModel , listener)){
            return;
        }
        final String posId = adDataModel.id;
        final ViewGroup container = config.getContainer();
        final Activity activity = (Activity) config.getActivity();
        final int time = config.getRefreshTime();
        final PingBackModel pingBackModel = getPingBackModel(activity , adDataModel);
        // Key is class name, one digit, then current millis, so SplashActivity with 5 and 123456
        // gives SplashActivity5123456. onDestroy relies on the class-name prefix.
        final String key = activity.getLocalClassName() + random.nextInt(9) + System.currentTimeMillis();
        LogUtils.d("load posid " + posId);
        VfSlot vfSlot;
        // Method 1 also asks for a 500x500 dp express view. Both slots pass the same fixed user id
        // and vertical orientation.
        if (adDataModel.method == 1) {
            vfSlot = new VfSlot.Builder()
                    .setCodeId(posId)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(500, 500)//期望模板广告view的size,单位dp
                    .setUserID("user123")//用户id,必填参数
                    .setOrientation(TTVfConstant.VERTICAL)//必填参数，期望视频的播放方向：TTVfConstant.HORIZONTAL 或 TTVfConstant.VERTICAL
                    .build();
        }else{
            vfSlot = new VfSlot.Builder()
                    .setCodeId(posId)
                    .setSupportDeepLink(true)
                    .setUserID("user123")//用户id,必填参数
                    .setOrientation(TTVfConstant.VERTICAL)//必填参数，期望视频的播放方向：TTVfConstant.HORIZONTAL 或 TTVfConstant.VERTICAL
                    .build();
        }
        // Created before the load and never given a child; it is only the handle whose onShow
        // opens the video.
        final MJAdView mjAdView = new MJAdView(activity);
        if(container == null) {//预加载
            mjAdView.setOnViewListener(new IOnViewListener() {
                @Override
                public void onShow(ViewGroup container) {
                    pingBackModel.act = 16;
                    UploadAction.upload(pingBackModel);
                    TTRdVideoObject ad = ttRdVideoObjectMaps.get(key);
                    if(ad != null){
                        // Show-time failures go to onFail with 85 for a destroyed activity. They
                        // go with 86 when nothing is stored under the key, either because the load
                        // has not finished or because the object was cleared.
                        if(isActivitySafe(activity)){
                            ad.showRdVideoVr(activity);
                        }else if(listener != null){
                            onFail(config , listener , getErrorModel(pingBackModel, 85 , "activity is null"));
                        }
                    }else {
                        if(listener != null) {
                            onFail(config, listener, getErrorModel(pingBackModel, 86, "ad instance is null"));
                        }
                    }
                }

                @Override
                public void onDestroy() {

                }
            });
        }
        // This load goes through the shared loader from init, although the request belongs to this
        // activity.
        mTTVfNative.loadRdVideoVr(vfSlot, new TTVfNative.RdVideoVfListener() {

            @Override
            public void onError(int code, String message) {
                LogUtils.w(code + " ," + message);
                if(retryListener != null){
                    retryListener.onRetry(getErrorModel(pingBackModel , code , message));
                }
                handleError(pingBackModel , code , message);
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，会有效减少因为视频加载网络问题导致的视频卡顿
            @Override
            public void onRdVideoCached() {
                LogUtils.v("rewardVideoAd video cached");
                // The cached callback finds the object by key, so it depends on onRdVideoVrLoad
                // having stored it first. If it is missing, only a log line is written and
                // onAdVideoCached is not called.
                TTRdVideoObject ad = ttRdVideoObjectMaps.get(key);
                if(ad != null){
                    // With a container, the video plays as soon as it is cached, after act 16 is
                    // uploaded. A destroyed activity skips the show silently, yet onAdVideoCached
                    // still fires.
                    if(container != null){
                        pingBackModel.act = 16;
                        UploadAction.upload(pingBackModel);
                        if(isActivitySafe(activity)){
                            ad.showRdVideoVr(activity);
                        }
                    }
                    if(listener != null)listener.onAdVideoCached();
                }else {
                    LogUtils.v("请先加载广告");
                }
            }

            @Override
            public void onRdVideoVrLoad(TTRdVideoObject ad) {
                LogUtils.v("rewardVideoAd loaded");
                // A null object is no fill, reported with code 1002 to both the retry listener and
                // handleError.
                if(ad == null){
                    if(retryListener != null){
                        retryListener.onRetry(getErrorModel(pingBackModel , 1002 , "ad is null"));
                    }
                    handleError(pingBackModel , 1002 , "");
                    return;
                }
                pingBackModel.act = 102;
                UploadAction.upload(pingBackModel);
                // Stored before the listeners are set and before onSuccess, so both onShow and the
                // cached callback can find it.
                setTTRdVideoObject(key , ad);
                if(ad.getInteractionType() == 4){
                    ad.setDownloadListener(getDownloadListener(pingBackModel));
                }
                ad.setRdVrInteractionListener(new TTRdVideoObject.RdVrInteractionListener() {
                    @Override
                    public void onShow() {
                        LogUtils.v("rewardVideoAd show");
                        if(listener != null){
                            listener.onAdShow();
                        }
                        pingBackModel.act = 1;
                        UploadAction.upload(pingBackModel);
                    }
                    @Override
                    public void onVideoBarClick() {
                        LogUtils.v("rewardVideoAd bar click");
                        if(listener != null){
                            listener.onAdClicked();
                        }
                        pingBackModel.act = 2;
                        UploadAction.upload(pingBackModel);
                    }
                    @Override
                    public void onClose() {
                        LogUtils.v("rewardVideoAd close");
                        if(listener != null){
                            listener.onAdDismiss(null);
                        }
                        // onClose drops the stored object, so calling onShow again on the same
                        // wrapper fails with 86.
                        clearTTRdVideoObject(key);
                    }
                    @Override
                    public void onVideoComplete() {
                        LogUtils.v("rewardVideoAd complete");
                        if(listener != null){
                            listener.onAdVideoPlayFinish();
                        }
                    }
                    // A playback error takes the load-failure path, code 84 to the retry listener
                    // and to handleError.
                    @Override
                    public void onVideoError() {
                        LogUtils.v("rewardVideoAd error");
                        if(retryListener != null){
                            retryListener.onRetry(getErrorModel(pingBackModel , 84 , "onVideoError"));
                        }
                        handleError(pingBackModel , 84 , "");
                    }
                    // The verify result, amount and name are passed straight through; errCode and
                    // errMsg are logged nowhere and not forwarded.
                    @Override
                    public void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errCode, String errMsg) {
                        LogUtils.v("verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
                        if(listener != null){
                            listener.onAdReward(rewardVerify , rewardAmount , rewardName);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        if(listener != null){
                            listener.onAdVideoSkip();
                        }
                    }
                });
                // onSuccess runs at load time, before caching. With a container it gets null;
                // without one it gets the trigger wrapper through getListFromMJ.
                if(listener != null) {
                    if(container != null) {
                        onSuccess(config, listener, null);
                    }else{
                        onSuccess(config, listener, getListFromMJ(mjAdView));
                    }
                }
            }
        });
    }

    /**
     * Method 1 is the express draw template and method 2 the native draw; other values load
     * nothing.
     */
    public void showDrawAd(MJAdConfig config, ConfigModel.AdDataModel adDataModel, MJAdListener listener) {
        if(1 == adDataModel.method){
            drawTemplate(config, adDataModel, listener);
        } else if(2 == adDataModel.method){
            drawCustom(config, adDataModel, listener);
        }
    }

    /**
     * Loads express draw ads sized to the whole screen in dp. Each view is wrapped in an MJAdView
     * and rendered, and all wrappers go out through onSuccess. The container is not used, and no
     * act 102 upload is made.
     */
    private void drawTemplate(MJAdConfig config, ConfigModel.AdDataModel adDataModel, final MJAdListener listener) {

        if(!isContextToActivity(config, adDataModel , listener)){
            return;
        }

        final String posId = adDataModel.id;
        final ViewGroup container = config.getContainer();
        final Activity activity = (Activity) config.getActivity();
        final int time = config.getRefreshTime();
        final PingBackModel pingBackModel = getPingBackModel(activity , adDataModel);
        int adCount = getAdCount(config);
        // Screen size in dp, so the requested template fills the full screen.
        float width = UIUtils.getScreenWidthDp(activity);
        float height = UIUtils.getScreenHeightDp(activity);
        VfSlot vfSlot = new VfSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width ,height)
                .setAdCount(adCount)
                .build();
        mTTVfNative.loadExpressDrawVf(vfSlot, new TTVfNative.NtExpressVfListener() {

            @Override
            public void onError(int code, String msg) {
                if(retryListener != null){
                    retryListener.onRetry(getErrorModel(pingBackModel , code , msg));
                }
                handleError(pingBackModel , code , msg);
            }

            @Override
            public void onNtExpressVnLoad(List<TTNtExpressObject> ads) {
                if (ads == null || ads.isEmpty()) {
                    LogUtils.w("ad is null");
                    if(retryListener != null){
                        retryListener.onRetry(getErrorModel(pingBackModel , 83 , "ad is null"));
                    }
                    handleError(pingBackModel , 83 , "");
                    return;
                }
                // Wrappers are built only when a listener exists; otherwise the loaded ads are
                // neither rendered nor returned.
                if(listener != null){
                    List<MJAdView> list = new ArrayList<>();
                    for(TTNtExpressObject ad :ads){
                        MJAdView mjAdView = new MJAdView(activity);
                        mjAdView.addView(ad.getExpressNtView());
                        list.add(mjAdView);
                        ad.setExpressInteractionListener(new TTNtExpressObject.ExpressNtInteractionListener() {
                            @Override
                            public void onClicked(View view, int type) {
                                if(listener != null){
                                    listener.onAdClicked();
                                }
                                pingBackModel.act = 2;
                                UploadAction.upload(pingBackModel);
                            }
                            // Show here only uploads act 1 and does not call listener.onAdShow.
                            @Override
                            public void onShow(View view, int type) {
                                pingBackModel.act = 1;
                                UploadAction.upload(pingBackModel);
                            }
                            @Override
                            public void onRenderFail(View view, String msg, int errCode) {
                                LogUtils.d("render fail " + errCode + " " + msg);
                                pingBackModel.act = 9;
                                pingBackModel.errCode = errCode;
                                UploadAction.upload(pingBackModel);
                            }
                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                LogUtils.d("render " + width + " " + height);
                            }
                        });
                        // setCanInterruptVideoPlay(true) is applied before render, as drawCustom
                        // does before taking each view.
                        ad.setCanInterruptVideoPlay(true);
                        ad.render();
                    }
                    onSuccess(config , listener , list);
                }
            }
        });
    }

    /**
     * Loads native draw ads and returns each ad's own view inside an MJAdView. Its ping-back model
     * is built here from posId, the code id and getPlatform, not through getPingBackModel. The
     * only upload made directly in this method is the click.
     */
    private void drawCustom(final MJAdConfig config, ConfigModel.AdDataModel adDataModel, MJAdListener listener) {
        if(!isContextToActivity(config, adDataModel , listener)){
            return;
        }

        final String posId = adDataModel.id;
        final ViewGroup container = config.getContainer();
        final Activity activity = (Activity) config.getActivity();
        final int time = config.getRefreshTime();
        final PingBackModel pingBackModel = new PingBackModel();
        pingBackModel.posId = adDataModel.posId;
        pingBackModel.codeId = adDataModel.id;
        pingBackModel.platform = getPlatform();
        int adCount = getAdCount(config);
        // ScreenUtils returns px, so the accepted image size is the full screen in pixels.
        VfSlot vfSlot = new VfSlot.Builder()
                .setCodeId(posId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                .setAdCount(adCount)
                .build();
        mTTVfNative.loadDrawVfList(vfSlot, new TTVfNative.DrawVfListListener() {
            @Override
            public void onError(int code, String msg) {
                if(retryListener != null){
                    retryListener.onRetry(getErrorModel(pingBackModel , code , msg));
                }
                handleError(pingBackModel , code , msg);
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawVfObject> ads) {
                if(ads == null || ads.isEmpty()){
                    LogUtils.w("ad is null");
                    if(retryListener != null){
                        retryListener.onRetry(getErrorModel(pingBackModel , 83 , "ad is null"));
                    }
                    handleError(pingBackModel , 83 , "");
                    return;
                }
                LogUtils.d("ad loads");
                List<MJAdView> list = new ArrayList<>();
                for(TTDrawVfObject ad :ads){
                    // Each ad gets the activity for app downloads and a video listener. Its
                    // onClick forwards the click and uploads act 2, and onClickRetry is only
                    // logged.
                    ad.setActivityForDownloadApp(activity);
                    ad.setDrawVideoListener(new TTDrawVfObject.DrawVideoListener() {
                        @Override
                        public void onClickRetry() {
                            LogUtils.d("onClickRetry");
                        }
                        @Override
                        public void onClick() {
                            LogUtils.d("onClick");
                            if(listener != null) {
                                listener.onAdClicked();
                            }
                            pingBackModel.act = 2;
                            UploadAction.upload(pingBackModel);
                        }
                    });
                    ad.setCanInterruptVideoPlay(true);
                    MJAdView mjAdView = new MJAdView(activity);
                    mjAdView.addView(ad.getAdView());
                    list.add(mjAdView);
                }
                // There is no container handling: when a listener exists, onSuccess always gets
                // the full list.
                if(listener != null) {
                    onSuccess(config, listener, list);
                }
            }
        });
    }

    /**
     * Loads a full-screen video keyed into ttFullVideoObjectMaps the way showVideoRewardAd keys
     * its map. Here the trigger wrapper is made only after load and only without a container. Both
     * show paths pass the GAME_GIFT_BONUS scene and null as the last argument.
     */
    public void showFullScreenVideoAd(MJAdConfig config, ConfigModel.AdDataModel adDataModel, final MJAdListener listener) {
        if(!isContextToActivity(config, adDataModel , listener)){
            return;
        }
        final String posId = adDataModel.id;
        final ViewGroup container = config.getContainer();
        final Activity activity = (Activity) config.getActivity();
        final int time = config.getRefreshTime();
        final PingBackModel pingBackModel = getPingBackModel(activity , adDataModel);
        // Same key form as the rewarded video, so onDestroy clears it by class-name prefix.
        final String key = activity.getLocalClassName() + random.nextInt(9) + System.currentTimeMillis();
        VfSlot vfSlot;
        // Both methods ask for a screen-sized image in px and vertical video; method 1 also sets a
        // 500x500 dp express size.
        if(1 == adDataModel.method){
            vfSlot = new VfSlot.Builder()
                    .setCodeId(posId)
                    .setExpressViewAcceptedSize(500 , 500)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                    .setOrientation(TTVfConstant.VERTICAL)
                    .build();
        }else {
            vfSlot = new VfSlot.Builder()
                    .setCodeId(posId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight())
                    .setOrientation(TTVfConstant.VERTICAL)
                    .build();
        }
        mTTVfNative.loadFullVideoVs(vfSlot, new TTVfNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                if(retryListener != null){
                    retryListener.onRetry(getErrorModel(pingBackModel , code , message));
                }
                handleError(pingBackModel , code , message);
            }

            @Override
            public void onFullVideoCached() {
                LogUtils.v("Callback --> onFullScreenVideoCached");
                // With a container, the video is shown at cache time, failing with 86 for a
                // missing object or 85 for a destroyed activity. Whenever a listener exists,
                // onAdVideoCached fires afterwards, even after onFail.
                if(container != null){
                    TTFullVideoObject ttFullVideoObject = getTTFullVideoObject(key);
                    if(isActivitySafe(activity)){
                        if(ttFullVideoObject != null){
                            ttFullVideoObject.showFullVideoVs(activity, TTVfConstant.RitScenes.GAME_GIFT_BONUS, null);
                        }else if(listener != null){
                            onFail(config , listener , getErrorModel(pingBackModel , 86 , "ad instance is null"));
                        }
                    }else if(listener != null){
                        onFail(config , listener , getErrorModel(pingBackModel , 85 , "activity is null"));
                    }
                }
                if(listener != null) {
                    listener.onAdVideoCached();
                }
            }

            @Override
            public void onFullVideoVsLoad(final TTFullVideoObject fullVideoAd) {
                // A null load counts as no fill with code 83 here, where the rewarded path uses
                // 1002.
                if(fullVideoAd == null){
                    LogUtils.w("ad is null");
                    if(retryListener != null){
                        retryListener.onRetry(getErrorModel(pingBackModel , 83 , "ad is null"));
                    }
                    handleError(pingBackModel , 83 , "");
                    return;
                }
                pingBackModel.act = 102;
                UploadAction.upload(pingBackModel);
                // Stored before the listeners and before onSuccess, so the trigger's onShow and
                // the cached callback can find it.
                setTTFullVideoObject(key , fullVideoAd);
                if(fullVideoAd.getInteractionType() == 4){
                    fullVideoAd.setDownloadListener(getDownloadListener(pingBackModel));
                }
                fullVideoAd.setFullScreenVideoAdInteractionListener(new TTFullVideoObject.FullVideoVsInteractionListener() {
                    @Override
                    public void onShow() {
                        pingBackModel.act = 1;
                        UploadAction.upload(pingBackModel);
                        if(listener !=null ){
                            listener.onAdShow();
                        }
                    }
                    @Override
                    public void onVideoBarClick() {
                        pingBackModel.act = 2;
                        UploadAction.upload(pingBackModel);
                        if(listener !=null ){
                            listener.onAdClicked();
                        }
                    }
                    @Override
                    public void onClose() {
                        if(listener !=null ){
                            listener.onAdDismiss(null);
                        }
                        // onClose removes the stored object, so showing the same trigger again
                        // reports 86 while the activity is alive.
                        clearTTFullVideoObject(key);
                    }
                    @Override
                    public void onVideoComplete() {
                        if(listener !=null ){
                            listener.onAdVideoPlayFinish();
                        }
                    }
                    @Override
                    public void onSkippedVideo() {
                        if(listener !=null ){
                            listener.onAdVideoSkip();
                        }
                    }
                });
                // Without a container an empty wrapper goes back as the trigger. Its onShow runs
                // the same checks as the cached path before opening the video.
                if(container == null){//预加载
                    Context context = activity == null ? Utils.getApp() : activity;
                    final MJAdView mjAdView = new MJAdView(context);
                    mjAdView.setOnViewListener(new IOnViewListener() {
                        @Override
                        public void onShow(ViewGroup container) {
                            pingBackModel.act = 16;
                            UploadAction.upload(pingBackModel);
                            TTFullVideoObject ttFullVideoObject = getTTFullVideoObject(key);
                            if(isActivitySafe(activity)){
                                if(ttFullVideoObject != null){
                                    ttFullVideoObject.showFullVideoVs(activity, TTVfConstant.RitScenes.GAME_GIFT_BONUS, null);
                                }else if(listener != null){
                                    onFail(config , listener , getErrorModel(pingBackModel , 86 , "ad instance is null"));
                                }
                            }else if(listener != null){
                                onFail(config , listener , getErrorModel(pingBackModel , 85 , "activity is null"));
                            }
                        }

                        @Override
                        public void onDestroy() {

                        }
                    });
                    if(listener != null){
                        onSuccess(config , listener , getListFromMJ(mjAdView));
                    }
                }else{
                    // With a container, act 16 and onSuccess(null) happen at load, while the video
                    // itself starts only in onFullVideoCached.
                    pingBackModel.act = 16;
                    UploadAction.upload(pingBackModel);
                    if(listener != null){
                        onSuccess(config , listener , null);
                    }
                }
            }
        });
    }

    /**
     * The configured count is used unless it is -1, which becomes 1. So -1 gives 1, 3 gives 3, and
     * 0 passes through as 0.
     */
    private int getAdCount(MJAdConfig config){
        return (-1 != config.getAdCount()) ? config.getAdCount() : 1;
    }

    /**
     * Destroys and drops every express ad tracked for this activity class, then drops stored video
     * objects whose key starts with that class name.
     */
    @Override
    public void onDestroy(Activity activity) {
        // A null activity clears nothing.
        if(activity != null){
            String name = activity.getLocalClassName();
            // destroy runs on each non-null object before the list is removed. The map fields are
            // set at declaration and never reassigned in this class.
            if(expressViewMaps != null && expressViewMaps.containsKey(name)){
                for(TTNtExpressObject ad : expressViewMaps.get(name)){
                    if(ad != null){
                        ad.destroy();
                    }
                }
                expressViewMaps.remove(name);
            }
            if(ttRdVideoObjectMaps != null){
                // Removed through the iterator, so every matching key goes in one pass.
                for (Iterator<String> iterator = ttRdVideoObjectMaps.keySet().iterator(); iterator.hasNext(); ){
                    String key = iterator.next();
                    // Keys are matched by prefix because each has a digit and a timestamp after
                    // the class name.
                    if(key != null && key.startsWith(name)){
                        iterator.remove();
                    }
                }
            }
            if(ttFullVideoObjectMaps != null){
                for (Iterator<String> iterator = ttFullVideoObjectMaps.keySet().iterator(); iterator.hasNext(); ){
                    String key = iterator.next();
                    if(key != null && key.startsWith(name)){
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Resume needs no work for this platform.
     */
    @Override
    public void onResume(Activity activity) {

    }
}
