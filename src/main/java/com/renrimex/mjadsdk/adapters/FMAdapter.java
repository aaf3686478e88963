/*
 * Asks the FM ad endpoint for ads for one code id and turns each returned ad into an MJAdView.
 * showAd encrypts the JSON of a small parameter map using the request timestamp, adds that
 * timestamp, the network type and a header string from getCommonHeaderString, and sends it through
 * MJRequestManager. The load callback then either hands the views to the listener or places the
 * first one into the given container, or reports a retry with an error. One PingBackModel instance
 * is shared by every callback, and its act and errCode are overwritten before each upload. The
 * values map holds objects that other code stores and reads by key.
 */
package com.renrimex.mjadsdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.bean.PingBackModel;
import com.renrimex.mjadsdk.data.DataManager;
import com.renrimex.mjadsdk.http.LoadDataListener;
import com.renrimex.mjadsdk.http.MJRequestManager;
import com.renrimex.mjadsdk.http.UploadAction;
import com.renrimex.mjadsdk.listeners.IOnViewListener;
import com.renrimex.mjadsdk.model.ConfigModel;
import com.renrimex.mjadsdk.model.FmAdModel;
import com.renrimex.mjadsdk.util.EncryptUtil;
import com.renrimex.mjadsdk.util.MJAppUtil;
import com.renrimex.mjadsdk.util.PrefUtils;
import com.renrimex.mjadsdk.view.MJAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FMAdapter extends BaseAdapter {
    @Override
    protected int getPlatform() {
        // getErrorModel and the ErrorModel built in onFail also hard-code 5, so change all three
        // together.
        return 5;
    }

    @Override
    public void init(Context context, String appId) {
        super.init(context, appId);
    }

    // "ad_web_view": the page an FM ad click opened, shown by AdActivity
    private final HashMap<String, Object> values = new HashMap<>();

    @Override
    public Object getValue(String key) {
        return values.get(key);
    }

    @Override
    public void setValue(String key, Object object) {
        values.put(key, object);
    }

    /**
     * Wraps an error code and message with platform 5, for example for the retry listener when the
     * response holds no ad.
     */
    public ErrorModel getErrorModel(int errCode, String msg) {
        return new ErrorModel(5, errCode, msg);
    }

    /**
     * Builds "appid,<stored app id>;db,<1 or 2>;log,<md5 of token>", where db is 1 for a
     * debuggable app and 2 otherwise.
     */
    private String getCommonHeaderString(String now) {

        String head = "appid," + PrefUtils.getInstance().getString("key_app_id");
        String debugPart = "";
        if (MJAppUtil.getInstance().isDebuggable()) {
            debugPart = ";db,1";
        } else {
            debugPart = ";db,2";
        }
        String headerStr = head + debugPart;
        // the last digit of the timestamp selects where the token starts
        String onceToken = now.substring(Integer.parseInt("" + now.charAt(now.length() - 1)));
        headerStr = headerStr + ";log," + EncryptUtil.getInstance().md5(onceToken);
        return headerStr;

    }

    public void showFeedAd(Activity activity, ConfigModel.AdDataModel adDataModel, MJAdListener adListener) {

    }

    @Override
    public void showAd(final MJAdConfig adConfig, ConfigModel.AdDataModel adDataModel, MJAdListener adListener) {
        // The base class's showAd runs first, before any request is built.
        super.showAd(adConfig, adDataModel, adListener);
        ViewGroup container = adConfig.getContainer();
        final Context activity = adConfig.getActivity();

        String appId = PrefUtils.getInstance().getString("key_app_id");
        // This single instance is reported for load success, failure and every show, so each
        // report first sets the act it needs.
        final PingBackModel pingBackModel = getPingBackModel(activity, adDataModel);

        // One clock reading feeds the encrypted params, the plain time param and the header token;
        // taking separate readings would make them disagree.
        long now = System.currentTimeMillis();
        Map<String, String> plainParams = new HashMap<>();

        plainParams.put("size", "1");
        plainParams.put("codeId", adDataModel.id);
        plainParams.put("time", "" + now);
        plainParams.put("appId", appId);

        Map<String, String> params = new HashMap<>();
        // The server receives the plain map only in encrypted form; time, nt and the header travel
        // next to it unencrypted.
        params.put("params", EncryptUtil.getInstance().encryptAES2Base64(JSON.toJSONString(plainParams), now));
        params.put("time", "" + now);
        params.put("nt", "" + MJAppUtil.getInstance().getConnectType());
        params.put("key_request_headers", getCommonHeaderString("" + now));
        String fmUrl = DataManager.getInstance().getFmAdUrl();

        // The app id is sent both in the query string and inside the encrypted params.
        MJRequestManager.getInstance().loadData(fmUrl + "?appId=" + appId, 1, params, new LoadDataListener() {

            @Override
            public void onLoad(String result) {
                // A null list and an empty list both take the retry branch below.
                List<FmAdModel> fmAdModels = FmAdModel.parseJson(result);
                if (fmAdModels != null && !fmAdModels.isEmpty()) {
                    //加载成功
                    pingBackModel.act = 102;
                    UploadAction.upload(pingBackModel);
                    ArrayList<MJAdView> mjAdViews = new ArrayList<>();
                    for (int i = 0; i < fmAdModels.size(); i++) {
                        MJAdView mjAdView = new MJAdView(activity);
                        // Every view gets the same config, listeners and ping-back model, so a
                        // show or click on any of them updates that one shared model.
                        mjAdView.handlerFMCustomView(adConfig, adDataModel, adListener, retryListener, fmAdModels.get(i), pingBackModel);
                        mjAdView.setOnViewListener(new IOnViewListener() {
                            @Override
                            public void onShow(final ViewGroup adContainer) {
                                pingBackModel.act = 16;
                                UploadAction.upload(pingBackModel);
                                if (adContainer != null) {
                                    adContainer.removeAllViews();
                                    adContainer.setVisibility(View.VISIBLE);
                                    adContainer.addView(mjAdView);
                                }
                            }

                            @Override
                            public void onDestroy() {

                            }
                        });
                        mjAdViews.add(mjAdView);
                    }

                    // With no container the caller gets every view through onSuccess and shows
                    // them later; with a container only the first view is added and onSuccess gets
                    // null.
                    if (container == null) {
                        if (adListener != null) {
                            onSuccess(adConfig, adListener, mjAdViews);
                        }
                    } else {
                        // The show is reported here right away because the view goes straight into
                        // the container, not through onShow.
                        pingBackModel.act = 16;
                        UploadAction.upload(pingBackModel);
                        container.removeAllViews();
                        container.setVisibility(View.VISIBLE);
                        container.addView(mjAdViews.get(0));
                        if (adListener != null) {
                            onSuccess(adConfig, adListener, null);
                        }
                    }
                } else {
                    // An empty result asks for a retry with code 83 and reports act 104 with the
                    // same code.
                    if (retryListener != null) {
                        retryListener.onRetry(getErrorModel(83, "ad is null"));
                    }

                    pingBackModel.act = 104;
                    pingBackModel.errCode = 83;
                    UploadAction.upload(pingBackModel);
                }
            }

            @Override
            public void onFail(String msg) {
                // A failed request reports a retry with code -1 and the failure message, then
                // handleError records 1007 with an empty message.
                if (retryListener != null) {
                    retryListener.onRetry(new ErrorModel(5, -1, msg));
                }
                handleError(pingBackModel, 1007, "");
            }
        });
    }
}
