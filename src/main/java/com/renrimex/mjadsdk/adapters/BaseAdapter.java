/*
 * Base class for the ad-network adapters and their shared registry. getInstance creates each
 * adapter once per class name and caches it in a static map, and lifecycle calls on any adapter
 * are fanned out to every cached one. Subclasses override showAd and getPlatform and report
 * results through onSuccess and onFail, which send Umeng stats unless the request is a preload and
 * then call the listener. Pingback models carry an action code that the error helpers rewrite
 * before uploading. showMjView puts a finished view on screen and reports when it fails to show.
 */
package com.renrimex.mjadsdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.LogUtils;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.adline.interfaces.OnMJRetryListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.http.UploadAction;
import com.renrimex.mjadsdk.model.ConfigModel;
import com.renrimex.mjadsdk.view.MJAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseAdapter {

    /**
     * This is the only class name not loaded by reflection; getInstance maps it straight to
     * FMAdapter.
     */
    public static final String QSZ_ADAPTER = "com.renrimex.mjadsdk.adapters.QszAdapter";


    /**
     * The map is static and shared by every instance, keyed by the class name passed to
     * getInstance.
     */
    static HashMap<String, BaseAdapter> adapterMaps = new HashMap<>();

    OnMJRetryListener retryListener;
    // Adapters without their own onResume/onDestroy inherit these loops; nested calls return.
    static boolean dispatching;


    public static BaseAdapter getInstance(String adapterClassName) {
        BaseAdapter baseAdapter = null;
        if (adapterMaps.containsKey(adapterClassName)) {
            baseAdapter = adapterMaps.get(adapterClassName);
        } else {
            try {
                // 获取默认提供的广告加载类
                if (QSZ_ADAPTER.equals(adapterClassName)) {
                    baseAdapter = new FMAdapter();
                } else {
                    // Any other name needs a public no-argument constructor. A missing class or a
                    // failed cast lands in the catch.
                    Class<?> clazz = Class.forName(adapterClassName);
                    baseAdapter = (BaseAdapter) clazz.newInstance();
                }
                adapterMaps.put(adapterClassName, baseAdapter);


            } catch (Exception e) {
                // On failure nothing is cached and null is returned, so the next call with that
                // name tries again.
                e.printStackTrace();
            }
        }

        if (baseAdapter != null) {
            LogUtils.d("use adapter is " + baseAdapter.getClass().getName());
        }

        return baseAdapter;
    }


    public void setOnRetryListener(OnMJRetryListener listener) {
        this.retryListener = listener;
    }


    /**
     * 重新激活广告
     */
    public void onResume(Activity activity) {
        if (dispatching) {
            return;
        }
        dispatching = true;
        // this.adapterMaps is the static map, so every cached adapter is visited, including the
        // one this call was made on.
        for (String key : this.adapterMaps.keySet()) {
            BaseAdapter adapter = this.adapterMaps.get(key);
            adapter.onResume(activity);
        }
        dispatching = false;
    }


    public void onDestroy(Activity activity) {
        if (dispatching) {
            return;
        }
        dispatching = true;
        // Same fan-out as onResume, using the same static flag.
        for (String key : this.adapterMaps.keySet()) {
            BaseAdapter adapter = this.adapterMaps.get(key);
            adapter.onDestroy(activity);
        }
        dispatching = false;
    }

    public void init(Context context, String mjAppId) {


    }


    /**
     * Wraps a single view in a new one-element list, the shape onSuccess hands to listeners.
     */
    public List<MJAdView> getListFromMJ(MJAdView mjAdView) {
        List<MJAdView> mjAdViewList = new ArrayList<>();
        mjAdViewList.add(mjAdView);
        return mjAdViewList;
    }


    /**
     * The default does nothing and calls no listener; each network's adapter overrides it.
     */
    public void showAd(MJAdConfig adConfig, ConfigModel.AdDataModel ad, MJAdListener listener) {
    }


    protected void onSuccess(MJAdConfig adConfig, MJAdListener listener, List<MJAdView> adViewList) {
        // Preloads are kept out of the Umeng success and fail counts, but they still reach the
        // listener when one is given.
        if (!adConfig.isPreLoad()) {
            UploadAction.uploadPosInfoByUmeng(adConfig.getPosId(), "success");
        }
        if (listener != null) {
            listener.onAdLoadSuccess(adViewList);
        }
    }

    protected void onFail(MJAdConfig adConfig, MJAdListener listener, ErrorModel errorModel) {
        LogUtils.d("onfail pre ::: " + adConfig.isPreLoad());
        if (!adConfig.isPreLoad()) {
            UploadAction.uploadPosInfoByUmeng(adConfig.getPosId(), "fail");
        }
        if (listener != null) {
            listener.onAdLoadFail(errorModel);
        }
    }


    protected PingBackModel getPingBackModel(Context context, ConfigModel.AdDataModel ad) {
        // The platform comes from getPlatform, so a subclass that does not override it reports -1.
        PingBackModel pingBackModel = new PingBackModel(getPlatform(), ad.posId, ad.id);
        if (context != null) {
            // Only the class name is kept, such as the showing activity's name, not the context
            // itself.
            pingBackModel.tag = context.getClass().getName();
        }
        return pingBackModel;
    }


    protected int getPlatform() {
        return -1;
    }


    protected ErrorModel getErrorModel(PingBackModel pingBackModel, int errCode, String errorStr) {
        // Only a model whose action is 16 becomes a failure pingback (act 9 with the error code)
        // and is uploaded. A null model or any other action just yields the ErrorModel.
        if (pingBackModel != null && 16 == pingBackModel.act) {
            pingBackModel.act = 9;
            pingBackModel.errCode = errCode;
            UploadAction.upload(pingBackModel);
        }
        return new ErrorModel(getPlatform(), errCode, errorStr);
    }

    /**
     * pingBackModel must not be null. The action is remapped as follows: 4 becomes 104, 102
     * becomes 9, 1 becomes 10, and anything else becomes 99. For example, a model at act 1 failing
     * with code 5 is uploaded as act 10 with errCode 5.
     */
    protected void handleError(PingBackModel pingBackModel, int errCode, String errorStr) {
        if (4 == pingBackModel.act) {
            pingBackModel.act = 104;
        } else if (102 == pingBackModel.act) {
            pingBackModel.act = 9;
        } else if (1 == pingBackModel.act) {
            pingBackModel.act = 10;
        } else {
            pingBackModel.act = 99;
        }
        pingBackModel.errCode = errCode;
        UploadAction.upload(pingBackModel);

    }


    /**
     * The default returns null for every key, and AdActivity finishes when the result is not a
     * View. A subclass must override this to supply one.
     */
    public Object getValue(String key) {
        return null;
    }

    /**
     * The default ignores the value.
     */
    public void setValue(String key, Object object) {
    }


    public void showMjView(final PingBackModel pingBackModel, final MJAdView mjAdView, ViewGroup adContainer) {
        if (adContainer != null) {
            // Any earlier ad in the container is removed first, so only this view is shown.
            adContainer.removeAllViews();
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(mjAdView);

            // 延迟检查广告视图是否真正显示在屏幕上
            adContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This runs 500 ms after the view is added, once layout has had time to
                    // happen. If the view is still not on screen, a pingback with act 9 and code
                    // 100 is uploaded; a null model skips the upload.
                    if (mjAdView != null) {
                        LogUtils.d("mjadview is onscreen " + mjAdView.isOnScreen());
                        if (!mjAdView.isOnScreen()) {
                            if (pingBackModel != null) {
                                pingBackModel.act = 9;
                                pingBackModel.errCode = 100;
                                UploadAction.upload(pingBackModel);
                            }
                        }
                    }
                }
            }, 500);

        } else {
            // With no container the ad cannot be shown, so a pingback with act 9 and code 89 is
            // sent instead.
            if (pingBackModel != null) {
                pingBackModel.act = 9;
                pingBackModel.errCode = 89;
                UploadAction.upload(pingBackModel);
            }
        }
    }


    // 判断 Activity 是否仍可用
    public boolean isActivitySafe(Context context) {
        // A null context counts as unusable.
        if (context == null) {
            return false;
        }
        // Contexts that are not an Activity pass as usable.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return false;
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && activity.isDestroyed()) {
                return false;
            }
        }
        return true;
    }


    protected boolean isContextToActivity(MJAdConfig adConfig, ConfigModel.AdDataModel ad, MJAdListener listener) {
        // The Umeng upload by position id happens whether or not there is a listener. onFail,
        // which also uploads the "fail" stat unless preloading, runs only when a listener is
        // given. The code 87 error is built with a null model, so no pingback is sent.
        if (!(adConfig.getActivity() instanceof Activity)) {
            UploadAction.uploadByUmeng(ad.posId);
            if (listener != null) {
                onFail(adConfig, listener, getErrorModel(null, 87, "context must be activity"));
            }
            return false;
        }

        return true;
    }
}
