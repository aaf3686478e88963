/*
 * Tests the SDK's start. The listeners on MJAd see init and activation, and the server's config is
 * cached with its plan id stored. With the stub server stopped, a fresh start serves from the
 * cached config, or from the bundled one once the cache is removed. Ping-backs that fail while the
 * server is down are stored as files under AdConstants.PATH_FAIL_REQUEST, and RetryFailWorker
 * replays them. Each down-server case restarts the server in a finally block on the port parsed
 * from mjad.api.url, so later tests find it at the same address.
 */
package com.renrimex.mjadsdk;

import static com.dorrito.mfwifi.Loop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.dorrito.mfwifi.App;
import com.dorrito.mfwifi.constant.AdPosId;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.CacheHttpModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.data.AdConstants;
import com.renrimex.mjadsdk.stub.AdStubServer;
import com.renrimex.mjadsdk.util.EncryptUtil;
import com.renrimex.mjadsdk.util.PrefUtils;
import com.renrimex.mjadsdk.view.MJAdView;
import com.renrimex.mjadsdk.worker.RetryFailWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/** The SDK's start: config from the server (else its cache, else the bundled one) and activation. */
@RunWith(RobolectricTestRunner.class)
public class MJAdStartTest extends AdTestSupport {

    @Test
    public void appStartAppliesServerConfigAndActivatesDevice() {
        // Arrays, so the lambdas can count init calls and flag activation.
        int[] inits = {0};
        boolean[] active = {false};
        MJAd.setInitListener(() -> inits[0]++);
        MJAd.setActiveListener(() -> active[0] = true);
        until(() -> active[0]);
        assertTrue(inits[0] > 0);
        // the server's config (it has FM entries, the bundled one has none) is cached for the next start
        assertTrue(CacheDiskUtils.getInstance().getString("key_config_data").contains("fm10086"));
        // The id stored on activation begins with "mj"; the plan id comes from the server's
        // config.
        assertTrue(PrefUtils.getInstance().getString("key_ad_mjid").startsWith("mj"));
        assertEquals("30218", PrefUtils.getInstance().getString("key_config_planid"));
        assertTrue(MJAd.isHavePlan());
    }

    /** With the server down the cached config serves (GDT drawn), without a cache the bundled one (TT only). */
    @Test
    public void serverDownUsesCachedThenBundledConfig() throws Exception {
        // The config must be cached first, or the cold start has no cache to fall back to.
        awaitServerConfig();
        // The cached config at draw 50 serves platform 1; without the cache, the bundled config
        // serves platform 4.
        assertEquals(1, platformServedFromColdStart());
        CacheDiskUtils.getInstance().remove("key_config_data");
        assertEquals(4, platformServedFromColdStart());
    }

    /** Ping-backs that fail while the server is down are stored; RetryFailWorker sends them and drops each file. */
    @Test
    public void failedUploadsAreReplayedByRetryFailWorker() throws Exception {
        awaitServerConfig();
        // Read before stopping, so the server comes back on the same address.
        int port = serverPort();
        AdStubServer.stop();
        File[] stored;
        try {
            // Draw 0 picks the position's first entry; its load ping-back cannot reach the stopped
            // server.
            drawAt(0);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // The listener does nothing; only the stored ping-back matters here.
            App.showAd(new MJAdConfig.Builder().activity(activity).posId("99540691"), new MJAdListener() {
                @Override
                public void onAdLoadSuccess(List<MJAdView> adViews) {
                }
            });
            until(() -> storedUpload("99540691", 102) != null);
            // Listed while the server is still down, so every file the replay must remove is
            // known.
            stored = new File(AdConstants.PATH_FAIL_REQUEST).listFiles();
        } finally {
            AdStubServer.start(port);
        }
        // Hand-built parameters let doWork run directly on the test thread, without WorkManager
        // scheduling.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Executors.newSingleThreadExecutor(), null, null, null, null);
        assertEquals(ListenableWorker.Result.success(), new RetryFailWorker(RuntimeEnvironment.getApplication(), params).doWork());
        // Every stored file is checked, not just the one that matched.
        for (File file : stored) {
            assertFalse(file.exists());
        }
        // The replayed load ping-back reaches the server with the platform of the first entry.
        assertEquals(4, uploads("99540691", 102).get(0).getIntValue("platform"));
    }

    /** The stored failed ping-back for this position and act, or null. */
    private static File storedUpload(String posId, int act) {
        // listFiles gives null while the directory doesn't exist; that is treated as no files.
        File[] files = new File(AdConstants.PATH_FAIL_REQUEST).listFiles();
        for (File file : files == null ? new File[0] : files) {
            CacheHttpModel model = JSON.parseObject(FileIOUtils.readFile2String(file), CacheHttpModel.class);
            if (model == null) {
                continue; // still being written
            }
            Map<String, String> params = model.params;
            // The "params" entry is AES-encrypted Base64, decrypted with the "time" value stored
            // beside it.
            JSONObject ping = JSON.parseObject(EncryptUtil.getInstance().decryptAES2Base64(params.get("params"),
                    Long.parseLong(params.get("time"))));
            if (posId.equals(ping.getString("posId")) && ping.getIntValue("act") == act) {
                return file;
            }
        }
        return null;
    }

    /** A new start while the server is down; returns the platform that served feed position 99540691. */
    private int platformServedFromColdStart() throws Exception {
        int port = serverPort();
        AdStubServer.stop();
        try {
            // Clears the SDK's statics, so init runs as in a new process with no server.
            resetSdk();
            Application app = RuntimeEnvironment.getApplication();
            MJAd.init(app, AdPosId.APP_ID);
            MJAdAgent agent = MJAdAgent.getInstance(app);
            // Waits until a config retry message is queued on handlerMain, i.e. the server request
            // has failed and the fallback config is in place.
            until(() -> agent.handlerMain.hasMessages(MJAdAgent.H_CONFIG_RETRY));
        } finally {
            AdStubServer.start(port);
        }
        // TT 50, GDT 30, KS 20 in the server's config: 50 lands on GDT
        drawAt(50);
        // Counted first, so only this load's ping-back, at index before, is read.
        int before = uploads("99540691", 102).size();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        App.showAd(new MJAdConfig.Builder().activity(activity).posId("99540691"), new MJAdListener() {
            @Override
            public void onAdLoadSuccess(List<MJAdView> adViews) {
            }
        });
        until(() -> uploads("99540691", 102).size() > before);
        return uploads("99540691", 102).get(before).getIntValue("platform");
    }
}
