package com.renrimex.mjadsdk;

import static com.dorrito.mfwifi.Loop.until;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.dorrito.mfwifi.stub.StubServers;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.adapters.BaseAdapter;
import com.renrimex.mjadsdk.data.AdConstants;
import com.renrimex.mjadsdk.stub.AdStubServer;
import com.renrimex.mjadsdk.util.AppListenUtil;
import com.renrimex.mjadsdk.util.AppPrefUtils;
import com.renrimex.mjadsdk.util.DownloadHelper;
import com.renrimex.mjadsdk.util.PrefUtils;
import com.renrimex.mjadsdk.view.MJAdView;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

/** Base of the ad tests: the stand-in servers, a fresh SDK per test, waiting for the server, its ping-backs. */
public abstract class AdTestSupport {

    private static long uploadsSince;

    @BeforeClass
    public static void servers() throws Exception {
        StubServers.start();
        resetSingletons();
    }

    @After
    public void resetAfterTest() throws Exception {
        resetSdk();
    }

    /**
     * The SDK keeps its state in statics, which outlive a Robolectric test: dropped here (in @BeforeClass and
     * @After) so that each test's App.onCreate starts the SDK anew, as a new process would.
     */
    public static void resetSdk() throws Exception {
        resetSingletons();
        AdConstants.sViewsMaps.clear();
        AdConstants.sPkgInstallMaps.clear();
    }

    /** The part of resetSdk that can run before an application exists; also starts the count of uploads. */
    public static void resetSingletons() throws Exception {
        uploadsSince = System.currentTimeMillis();
        for (Class<?> type : new Class<?>[]{MJAdAgent.class, PrefUtils.class, AppPrefUtils.class, DownloadHelper.class}) {
            set(type, "mInstance", null);
        }
        set(AppListenUtil.class, "appListenUtil", null);
        set(Class.forName("com.dorrito.mfwifi.AD.AdsHelper"), "backMjAdView", null);
        ((Map<?, ?>) get(BaseAdapter.class, "adapterMaps")).clear();
    }

    /** Waits until the server's config is applied (the SDK caches it then). */
    public static void awaitServerConfig() {
        until(() -> !CacheDiskUtils.getInstance().getString("key_config_data", "").isEmpty());
    }

    /** The weighted draw of every position lands on this value (0 .. total weight - 1). */
    public static void drawAt(int value) {
        MJAdAgent.getInstance(RuntimeEnvironment.getApplication()).random = new Random() {
            @Override
            public int nextInt(int bound) {
                return value;
            }
        };
    }

    /** The ping-backs the server got for this position with this act, of ads loaded since the last reset. */
    public static List<JSONObject> uploads(String posId, int act) {
        return AdStubServer.uploads().stream()
                .filter(u -> u.getLongValue("time") >= uploadsSince && posId.equals(u.getString("posId"))
                        && u.getIntValue("act") == act)
                .collect(Collectors.toList());
    }

    /** Port of the ad server stand-in (to take it down and bring it back on the same address). */
    public static int serverPort() {
        String url = System.getProperty("mjad.api.url");
        return Integer.parseInt(url.substring(url.lastIndexOf(':') + 1, url.length() - 1));
    }

    /** Records what the SDK tells its listener. */
    public static class Recorder extends MJAdListener {
        public List<MJAdView> views;
        public ErrorModel error;
        public View customView;
        public int shown;
        public int clicked;
        public MJAdView dismissed;

        @Override
        public void onAdLoadSuccess(List<MJAdView> adViews) {
            views = adViews;
        }

        @Override
        public void onAdLoadFail(ErrorModel errorModel) {
            error = errorModel;
        }

        @Override
        public void onAdCustomView(View view) {
            customView = view;
        }

        @Override
        public void onAdShow() {
            shown++;
        }

        @Override
        public void onAdClicked() {
            clicked++;
        }

        @Override
        public void onAdDismiss(MJAdView mjAdView) {
            dismissed = mjAdView;
        }
    }

    private static Object get(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
