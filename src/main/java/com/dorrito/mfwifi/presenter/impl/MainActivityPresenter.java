/*
 * Runs the main screen's requests against apiServer, each registered through addDisposable with
 * its own BaseObserver. Most of them cast the response data to one bean and pass it to the
 * matching MainActivityInterface callback. getSearchUrl is the exception: it writes three URLs
 * into AdsSpUtil storage under fixed keys, and the view never receives them. setVisitorLogin and
 * requestAdVipInfo both read login_vid from SPUtils at call time, so each sends whatever value is
 * stored at that moment.
 */
package com.dorrito.mfwifi.presenter.impl;

import android.content.Context;

import com.dorrito.lock.utils.AdsSpUtil;
import com.dorrito.mfwifi.App;
import com.dorrito.mfwifi.base.mvp.BaseModel;
import com.dorrito.mfwifi.base.mvp.BaseObserver;
import com.dorrito.mfwifi.base.mvp.BasePresenter;
import com.dorrito.mfwifi.bean.AdVipInfoBean;
import com.dorrito.mfwifi.bean.CheckAppUpdateBean;
import com.dorrito.mfwifi.bean.SearchBean;
import com.dorrito.mfwifi.bean.ShortcutConfBean;
import com.dorrito.mfwifi.bean.UserHomeEntity;
import com.dorrito.mfwifi.presenter.contract.MainActivityInterface;
import com.dorrito.mfwifi.util.AppUtils;
import com.dorrito.mfwifi.util.SPUtils;
import com.dorrito.mfwifi.util.SystemUitls;

import java.util.HashMap;

public class MainActivityPresenter extends BasePresenter<MainActivityInterface> {
    public MainActivityPresenter(MainActivityInterface baseView) {
        super(baseView);
    }

    /**
     * Asks the server about an update for the current app version from AppUtils.getVersion. On
     * success the data is cast to CheckAppUpdateBean and forwarded to getUpdate. A failure is
     * silent.
     */
    public void setUpdate() {

        addDisposable(apiServer.checkAppUpdate(
                AppUtils.getVersion(App.getContext()) ), new BaseObserver(baseView) {
            @Override
            public void onSuccess(BaseModel baseModel) {
                CheckAppUpdateBean bean=(CheckAppUpdateBean) baseModel.getData();
                MainActivityPresenter.this.baseView.getUpdate(bean);
            }

            @Override
            public void onError(String msg) {
            }
        });

    }

    /**
     * Fetches the config for the fixed channel string and forwards it to getConfig as a
     * ShortcutConfBean. This is the same bean type that requestShortcutConfig uses. Errors are
     * dropped.
     */
    public void requestConfig() {
        addDisposable(apiServer.requestConfig("mfwifi_vivo"), new BaseObserver(baseView) {
            @Override
            public void onSuccess(BaseModel baseModel) {
               MainActivityPresenter.this.baseView.getConfig( (ShortcutConfBean) baseModel.getData());
            }

            @Override
            public void onError(String msg) {
            }
        });
    }
    /**
     * Fetches the shortcut config and forwards it to getShortcutConfig. A failure produces no
     * callback.
     */
    public void requestShortcutConfig() {
        addDisposable(apiServer.requestShortcutConfig("mfwifi_vivo"), new BaseObserver(baseView) {
            @Override
            public void onSuccess(BaseModel baseModel) {
               MainActivityPresenter.this.baseView.getShortcutConfig( (ShortcutConfBean) baseModel.getData());
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * Stores the server's search URLs instead of returning them to the view. The observer captures
     * context and uses it only to reach AdsSpUtil once the response arrives.
     */
    public void getSearchUrl(Context context) {
        addDisposable(apiServer.getSearchUrl("mfwifi_vivo"), new BaseObserver(baseView) {
            @Override
            public void onSuccess(BaseModel baseModel) {
                SearchBean bean = (SearchBean) baseModel.getData();
                String searchUrl = bean.getSearchUrl();
                String searchHotUrl = bean.getSearchHotUrl();
                String fuzzySearchUrl = bean.getMohuSerch();
                // Other code that reads these values must use the same three keys: search_url,
                // search_hot_url and search_mohu_url.
                AdsSpUtil.getInstance(context).setString("search_url", searchUrl);
                AdsSpUtil.getInstance(context).setString("search_hot_url", searchHotUrl);
                AdsSpUtil.getInstance(context).setString("search_mohu_url", fuzzySearchUrl);
            }

            // This request and requestAdVipInfo are the only ones here that report failures to
            // showError. This one skips the call when the view is null.
            @Override
            public void onError(String msg) {
                if (MainActivityPresenter.this.baseView != null) {
                    MainActivityPresenter.this.baseView.showError(msg);
                }
            }
        });
    }

    /**
     * Gathers the Android ID, OS, version name and MAC address, plus the stored oaid and
     * login_vid. It sends them with the caller's push_token as a visitor login. The success data
     * is cast to UserHomeEntity and passed to getVisitorLogin.
     */
    public void setVisitorLogin(String push_token) {
        HashMap<String, String> map = new HashMap<>();
        String deviceUuid = SystemUitls.getAndroidId();
        String device_platform = SystemUitls.getPhoneOs();
        String app_version = SystemUitls.getVersionName(App.getContext());
        String mac = SystemUitls.getMacAddr();
        String oaid = SPUtils.getString("oaid");
        String login_vid = SPUtils.getString("login_vid");



        addDisposable(apiServer.visitorLogin( "mfwifi_vivo",deviceUuid, device_platform, app_version, push_token, mac, oaid, login_vid), new BaseObserver(baseView) {
            @Override
            public void onSuccess(BaseModel baseModel) {
              MainActivityPresenter.this.baseView.getVisitorLogin((UserHomeEntity) baseModel.getData());
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * Sends the login_vid held in SPUtils at call time. On failure the message goes straight to
     * showError, without the null check that getSearchUrl makes.
     */
    public void requestAdVipInfo() {
        String login_vid = SPUtils.getString("login_vid");
        addDisposable(apiServer.getAdVipInfo("mfwifi_vivo", login_vid), new BaseObserver(baseView) {
            @Override
            public void onSuccess(BaseModel baseModel) {
                MainActivityPresenter.this.baseView.onAdVipGet((AdVipInfoBean) baseModel.getData());
            }

            @Override
            public void onError(String msg) {
                MainActivityPresenter.this.baseView.showError(msg);
            }
        });
    }
}
