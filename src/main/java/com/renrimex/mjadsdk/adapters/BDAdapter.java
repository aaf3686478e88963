/*
 * Adapter for platform 2 that offers the same show entry points as the other adapters. Each one
 * builds a PingBackModel from the ad's position id and code id and tags it with platform 2. Only
 * showSplashAd touches the screen: when no container is given, it attaches an empty full-screen
 * frame through the activity's window manager. None of the show methods here calls the listener.
 */
package com.renrimex.mjadsdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.LogUtils;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.model.ConfigModel;

public class BDAdapter extends BaseAdapter {
    String lastInterstitialCodeId = "";

    @Override
    public void init(Context context, final String appId) {
        super.init(context, appId);


    }

    /**
     * Unlike the base getErrorModel, this overload takes only a message and fixes the platform at
     * 2 and the error code at 0. It uploads nothing.
     */
    public ErrorModel getErrorModel(String errorStr) {
        return new ErrorModel(2, 0, errorStr);
    }

    public void showSplashAd(Activity activity, final ViewGroup adContainer, ConfigModel.AdDataModel adDataModel, final MJAdListener listener) {
        final String codeId = adDataModel.id;

        PingBackModel pingBackModel = new PingBackModel();
        pingBackModel.posId = adDataModel.posId;
        pingBackModel.codeId = adDataModel.id;
        // 2 is set by hand here because getPlatform is not overridden, so models built by the base
        // getPingBackModel would carry -1.
        pingBackModel.platform = 2;

        if (adContainer == null) {
            // This branch is reached only when the caller gives no container, so a window-level
            // view is created to cover the screen instead.
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // TYPE_APPLICATION places the window among the activity's own windows, so no overlay
            // permission is needed.
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            params.format = PixelFormat.RGBA_8888;
            params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // Top-left gravity with x and y at 0, plus MATCH_PARENT for both sizes, makes the
            // frame span the whole screen from the corner.
            params.gravity = Gravity.LEFT | Gravity.TOP;
            params.x = 0;
            params.y = 0;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;

            FrameLayout frameLayout = new FrameLayout(activity);
            windowManager.addView(frameLayout, params);
        }
    }

    public void showInterstitialAd(Activity activity, ConfigModel.AdDataModel adDataModel, final MJAdListener listener) {
        final String codeId = adDataModel.id;
        PingBackModel pingBackModel = new PingBackModel();
        pingBackModel.posId = adDataModel.posId;
        pingBackModel.codeId = adDataModel.id;
        pingBackModel.platform = 2;
    }

    public void showBannerAd(Activity activity, ConfigModel.AdDataModel adDataModel, MJAdListener listener) {
        final String codeId = adDataModel.id;

        PingBackModel pingBackModel = new PingBackModel();
        pingBackModel.posId = adDataModel.posId;
        pingBackModel.codeId = adDataModel.id;
        pingBackModel.platform = 2;
    }

    public void showFeedAd(Activity activity, final ConfigModel.AdDataModel adDataModel, final MJAdListener listener) {
        final String codeId = adDataModel.id;

        PingBackModel pingBackModel = new PingBackModel();
        pingBackModel.posId = adDataModel.posId;
        pingBackModel.codeId = adDataModel.id;
        pingBackModel.platform = 2;
    }

    public void showVideoRewardAd(final Activity activity, final ConfigModel.AdDataModel adDataModel, final MJAdListener listener) {
        final String codeId = adDataModel.id;

        PingBackModel pingBackModel = new PingBackModel();
        pingBackModel.posId = adDataModel.posId;
        pingBackModel.codeId = adDataModel.id;
        pingBackModel.platform = 2;

        LogUtils.d("load codeId " + codeId);

    }

}
