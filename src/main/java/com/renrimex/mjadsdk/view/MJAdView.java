/*
 * Holds one ad inside a FrameLayout and either hands display to an IOnViewListener or draws a
 * self-rendered layout itself. show(container) gives the container to the listener when one is
 * set, or else moves this view into the container. show(key, null) stores the view in
 * AdConstants.sViewsMaps under the key and starts FMAdActivity with that key as key_item;
 * handlerView then moves the view into a full-size container with a close button. bindCustomView
 * keeps the listener, ping-back model, title and image that the attach and click handlers read
 * later. destroy runs once and ends with a CloseEvent and onAdDismiss.
 */
package com.renrimex.mjadsdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bykv.vk.openvk.TTNtObject;
import com.kwad.sdk.api.KsNativeAd;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.renrimex.mjadsdk.AdActivity;
import com.renrimex.mjadsdk.FMAdActivity;
import com.renrimex.mjadsdk.R;
import com.renrimex.mjadsdk.adapters.BaseAdapter;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.adline.interfaces.OnMJRetryListener;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.data.AdConstants;
import com.renrimex.mjadsdk.event.CloseEvent;
import com.renrimex.mjadsdk.http.UploadAction;
import com.renrimex.mjadsdk.listeners.IOnViewListener;
import com.renrimex.mjadsdk.model.ConfigModel;
import com.renrimex.mjadsdk.model.FmAdModel;
import com.renrimex.mjadsdk.util.AppListenUtil;
import com.renrimex.mjadsdk.util.DownloadHelper;
import com.renrimex.mjadsdk.util.MMUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * 广告视图. 模板广告由适配器放入平台的视图, 展示由 IOnViewListener.onShow 完成;
 * 自渲染广告 (handler*CustomView) 使用 MJAdConfig 的布局, 由本视图上报曝光和点击.
 */
public class MJAdView extends FrameLayout {
    /**
     * When set, show hands display to it and destroy calls its onDestroy.
     */
    private IOnViewListener onViewListener;
    // 自渲染广告的回调和打点
    private MJAdListener adListener;
    /**
     * report overwrites act, title and imageUrl on this one object before each upload.
     */
    private PingBackModel pingBackModel;
    private String title;
    private String imageUrl;
    /**
     * Limits exposure reporting to the first attach, even if the view is later detached and
     * attached again.
     */
    private boolean isShowReported;
    /**
     * Makes destroy run once, so a second click on the close button does nothing.
     */
    private boolean isDestroyed;
    /**
     * Keeps handlerView from adding a second close button when it is called again.
     */
    private View closeView;

    public MJAdView(Context context) {
        super(context);
    }

    public void setOnViewListener(IOnViewListener listener) {
        this.onViewListener = listener;
    }

    public IOnViewListener getOnViewListener() {
        return onViewListener;
    }

    public boolean isOnScreen() {
        // getGlobalVisibleRect is false when the view is fully clipped, so an attached, shown view
        // that is scrolled off still counts as off screen.
        return isAttachedToWindow() && isShown() && getGlobalVisibleRect(new Rect());
    }

    /**
     * 在容器中展示
     */
    public void show(ViewGroup container) {
        // A listener takes precedence, and the container is passed to it untouched.
        if (onViewListener != null) {
            onViewListener.onShow(container);
        } else if (container != null) {
            // The view leaves any old parent first, because adding a child that still has a parent
            // throws; removeAllViews clears whatever ad the container held.
            detach();
            container.removeAllViews();
            container.addView(this);
        }
    }

    /**
     * 容器为 null 时全屏展示 (FMAdActivity), key 为其 key_item
     */
    public void show(String key, ViewGroup container) {
        // With a container the key is not used.
        if (container != null) {
            show(container);
            return;
        }
        AdConstants.sViewsMaps.put(key, this);
        Intent intent = new Intent(getContext(), FMAdActivity.class);
        intent.putExtra("key_item", key);
        startActivity(intent);
    }

    /**
     * 全屏展示前放入容器, 并加上关闭按钮
     */
    public void handlerView(ViewGroup container) {
        // The close button is built once, 28 dp square and pinned top-end with 14 dp margins on
        // each side.
        if (closeView == null) {
            ImageView close = new ImageView(getContext());
            close.setImageResource(R.drawable.mj_iv_close_ad_dislike);
            close.setContentDescription(getContext().getString(R.string.mj_ad_close));
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    destroy();
                }
            });
            int size = ConvertUtils.dp2px(28);
            LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.END);
            lp.setMargins(size / 2, size / 2, size / 2, size / 2);
            addView(close, lp);
            closeView = close;
        }
        // The container must be non-null; the view fills it with MATCH_PARENT in both directions.
        detach();
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 关闭广告: 通知适配器, 移出容器, 关闭全屏页
     */
    public void destroy() {
        if (isDestroyed) {
            return;
        }
        isDestroyed = true;
        // Order: the adapter is told first, then the view leaves its parent, then CloseEvent is
        // posted, then the listener gets onAdDismiss.
        if (onViewListener != null) {
            onViewListener.onDestroy();
        }
        detach();
        EventBus.getDefault().post(new CloseEvent());
        if (adListener != null) {
            adListener.onAdDismiss(this);
        }
    }

    public void handlerTTCustomView(MJAdConfig config, ConfigModel.AdDataModel adData, MJAdListener listener, TTNtObject ad, PingBackModel pingBackModel) {
        // No title, image or extra click action, so the layout keeps its own content and a click
        // only reports and calls the listener.
        bindCustomView(config, listener, pingBackModel, null, null, null);
    }

    public void handlerGDTCustomView(MJAdConfig config, ConfigModel.AdDataModel adData, MJAdListener listener, OnMJRetryListener retryListener, NativeUnifiedADData ad, PingBackModel pingBackModel) {
        bindCustomView(config, listener, pingBackModel, null, null, null);
    }

    public void handlerKSCustomView(MJAdConfig config, ConfigModel.AdDataModel adData, MJAdListener listener, OnMJRetryListener retryListener, KsNativeAd ad, PingBackModel pingBackModel) {
        bindCustomView(config, listener, pingBackModel, null, null, null);
    }

    public void handlerFMCustomView(MJAdConfig config, ConfigModel.AdDataModel adData, MJAdListener listener, OnMJRetryListener retryListener, final FmAdModel fmAdModel, PingBackModel pingBackModel) {
        // The model's title and image fill the layout, and a click also opens the model's url.
        bindCustomView(config, listener, pingBackModel, fmAdModel.title, fmAdModel.image, new Runnable() {
            @Override
            public void run() {
                openFmAd(fmAdModel);
            }
        });
    }

    /**
     * 加载布局 (未设置时为 mj_custom_ad) 并绑定标题和图片 (ids tv_title, iv_image);
     * 整个布局和 btn_button 为点击区域.
     * 平台的自渲染广告没有素材, 显示布局自带的"广告"标签.
     */
    private void bindCustomView(MJAdConfig config, MJAdListener listener, PingBackModel pingBackModel,
                                String title, String imageUrl, final Runnable clickAction) {
        this.adListener = listener;
        this.pingBackModel = pingBackModel;
        this.title = title;
        this.imageUrl = imageUrl;
        // A layout id of 0 or less counts as unset, so 0 falls back to R.layout.mj_custom_ad.
        int layout = config.getLayout() > 0 ? config.getLayout() : R.layout.mj_custom_ad;
        // Inflated against this FrameLayout without attaching, so the root's layout params are
        // read, then added below.
        View view = LayoutInflater.from(getContext()).inflate(layout, this, false);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        // A missing view or blank text leaves the layout's own content.
        if (tvTitle != null && !StringUtils.isTrimEmpty(title)) {
            tvTitle.setText(title);
        }
        ImageView ivImage = view.findViewById(R.id.iv_image);
        if (ivImage != null && !StringUtils.isTrimEmpty(imageUrl)) {
            // Glide is given the application context, so the load is not tied to an activity's
            // lifecycle.
            Glide.with(getContext().getApplicationContext()).load(imageUrl).into(ivImage);
        }
        // Shared by the root and btn_button; each click reports act 2, then calls onAdClicked,
        // then runs the action.
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                report(2);
                if (adListener != null) {
                    adListener.onAdClicked();
                }
                if (clickAction != null) {
                    clickAction.run();
                }
            }
        };
        view.setOnClickListener(click);
        View button = view.findViewById(R.id.btn_button);
        if (button != null) {
            button.setOnClickListener(click);
        }
        addView(view);
        // The listener gets the layout after it is already a child of this view.
        if (listener != null) {
            listener.onAdCustomView(view);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 自渲染广告第一次上屏时上报曝光
        if (adListener != null && !isShowReported) {
            isShowReported = true;
            report(1);
            adListener.onAdShow();
        }
    }

    private void report(int act) {
        // act is 1 for exposure and 2 for click; without a ping-back model nothing is uploaded.
        if (pingBackModel != null) {
            pingBackModel.act = act;
            pingBackModel.title = title;
            pingBackModel.imageUrl = imageUrl;
            UploadAction.upload(pingBackModel);
        }
    }

    /**
     * apk 链接下载后提示安装, 其它链接在 AdActivity 中打开
     */
    private void openFmAd(FmAdModel fmAdModel) {
        String url = fmAdModel.url;
        // A blank url returns before anything is logged.
        if (StringUtils.isTrimEmpty(url)) {
            return;
        }
        Context context = getContext();
        // The check ignores case, so a link ending in ".APK" is downloaded too.
        if (url.toLowerCase().endsWith(".apk")) {
            // File name: the package plus ".apk", or the MD5 of the url plus ".apk" when the
            // package is blank.
            String name = (StringUtils.isTrimEmpty(fmAdModel.pkg) ? MMUtils.getMD5(url) : fmAdModel.pkg) + ".apk";
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
            // A file already present is not downloaded again, but the package is still registered
            // with its path.
            if (!file.exists()) {
                DownloadHelper.getInstance(context).startDownloading(url, DownloadHelper.TYPE_APP, name, null);
            }
            if (!StringUtils.isTrimEmpty(fmAdModel.pkg)) {
                AppListenUtil.getInstance().addApp(fmAdModel.pkg, file.getAbsolutePath());
            }
        } else {
            WebView webView = new WebView(context) {
                // AdActivity 把按键交给本页: 返回键先后退网页, 没有上一页时交还 AdActivity 关闭
                @Override
                public boolean onKeyDown(int keyCode, KeyEvent event) {
                    if (keyCode != KeyEvent.KEYCODE_BACK) {
                        return super.onKeyDown(keyCode, event);
                    }
                    if (canGoBack()) {
                        goBack();
                    } else {
                        // Back is always consumed; with no page to go back to, tracking the key
                        // lets the key-up carry on to its final up.
                        event.startTracking();
                    }
                    return true;
                }
            };
            // A plain WebViewClient keeps link navigation inside this WebView.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
            // The loaded WebView is stored under "ad_web_view" before AdActivity starts, and the
            // url also goes in the link extra.
            BaseAdapter.getInstance(BaseAdapter.QSZ_ADAPTER).setValue("ad_web_view", webView);
            Intent intent = new Intent(context, AdActivity.class);
            intent.putExtra("link", url);
            startActivity(intent);
        }
        LogUtils.d("fm ad open " + url);
    }

    private void startActivity(Intent intent) {
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    private void detach() {
        // Does nothing when the view has no ViewGroup parent.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
