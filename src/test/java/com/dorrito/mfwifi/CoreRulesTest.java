/*
 * Checks three rules against the running app and its servers: the time gate of
 * ConfigApiUtil.isTimeOut, the block of an ad position during ad VIP time, and the toasts of
 * VideoActivity when the server reports an error or cannot be reached. Each test sets the stored
 * values it needs first.
 */
package com.dorrito.mfwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.dorrito.mfwifi.constant.AdPosId;
import com.dorrito.mfwifi.stub.StubServers;
import com.dorrito.mfwifi.util.AppConfigUtil;
import com.dorrito.mfwifi.util.ConfigApiUtil;
import com.dorrito.mfwifi.video.VideoActivity;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @BeforeClass
    public static void servers() {
        StubServers.start();
    }

    @Test
    public void isTimeOutOpensTheGateOnceThePeriodHasPassed() {
        context.getSharedPreferences("config_api", 0).edit()
                .putLong("home_clean_btn_time", System.currentTimeMillis() - 31 * 60_000L).commit();
        // A 40-minute period has not passed, so the gate stays shut.
        assertFalse(ConfigApiUtil.isTimeOut(context, "home_clean_btn_time", 40));
        assertTrue(ConfigApiUtil.isTimeOut(context, "home_clean_btn_time", 30));
        // Shut again right after opening, so the call that returned true must have stored a new
        // time.
        assertFalse(ConfigApiUtil.isTimeOut(context, "home_clean_btn_time", 30));
    }

    private int blockedCode(String posId) {
        // A one-slot array lets the anonymous listener write the code; it is read as soon as
        // showAd returns, so a failure reported later leaves 0.
        int[] code = {0};
        App.showAd(new MJAdConfig.Builder().activity(context).posId(posId), new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> adViews) {
            }

            @Override
            public void onAdLoadFail(ErrorModel errorModel) {
                super.onAdLoadFail(errorModel);
                code[0] = errorModel.code;
            }
        });
        return code[0];
    }

    @Test
    public void vipSkipsBlockedPositionsUntilItExpires() {
        AppConfigUtil.setAdVipExpireTime(System.currentTimeMillis() + 60_000L);
        // While ad VIP time lasts, this position fails with code 1008.
        assertEquals(1008, blockedCode(AdPosId.FUNCTION_MODULE));
        AppConfigUtil.setAdVipExpireTime(System.currentTimeMillis() - 1);
        assertNotEquals(1008, blockedCode(AdPosId.FUNCTION_MODULE));
    }

    private static String videoPageToast(int pushVideoId) {
        // Clearing the last toast keeps an earlier test's toast from satisfying the wait.
        ShadowToast.reset();
        Intent intent = new Intent().putExtra("push_video_id", pushVideoId);
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        Loop.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(activity.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void serverErrorAndDownServerReachShowError() throws Exception {
        assertEquals("视频不存在", videoPageToast(999));
        String url = System.getProperty("mfwifi.api.url");
        int port;
        // Port 0 takes a free port; closing the socket leaves nothing listening there, so requests
        // are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        System.setProperty("mfwifi.api.url", "http://127.0.0.1:" + port + "/");
        try {
            assertEquals("网络连接失败，请稍后重试", videoPageToast(0));
        } finally {
            // The property is put back so later tests reach the real server address.
            System.setProperty("mfwifi.api.url", url);
        }
    }
}
