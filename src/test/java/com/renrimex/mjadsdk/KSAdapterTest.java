/*
 * Builds one rewarded-video entry by hand and hands it straight to the KS adapter, bypassing the
 * weighted draw. The test then waits on its Recorder twice: first for the loaded view, then, after
 * showing it, for the reward callback. The reward's name and the single show count are what it
 * checks.
 */
package com.renrimex.mjadsdk;

import static com.dorrito.mfwifi.Loop.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.renrimex.mjadsdk.adapters.BaseAdapter;
import com.renrimex.mjadsdk.adapters.KSAdapter;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.model.ConfigModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The KS adapter's rewarded video. */
@RunWith(RobolectricTestRunner.class)
public class KSAdapterTest extends AdTestSupport {

    /** A rewarded video entry (type 7), handed to the adapter as MJAdAgent does, is served by the KS SDK. */
    @Test
    public void rewardVideoIsServedByKs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter is only handed its entry once the server's config has been applied and
        // cached.
        awaitServerConfig();
        ConfigModel.AdDataModel video = new ConfigModel.AdDataModel();
        video.posId = "10000107";
        video.id = "5209000201";
        video.type = 7;
        video.method = 1;
        // A one-element array, so the anonymous listener can hand the reward name back to the
        // test.
        String[] rewardedBy = new String[1];
        Recorder recorder = new Recorder() {
            @Override
            public void onAdReward(boolean reward, int rewardAmount, String rewardName) {
                rewardedBy[0] = rewardName;
            }
        };
        BaseAdapter.getInstance(KSAdapter.class.getName())
                .showAd(new MJAdConfig.Builder().activity(activity).posId(video.posId).build(), video, recorder);
        until(() -> recorder.views != null);
        // Shown with no container; the reward callback awaited next is what ends the test.
        recorder.views.get(0).show(null);
        until(() -> rewardedBy[0] != null);
        assertEquals(1, recorder.shown);
        assertEquals("ks", rewardedBy[0]);
    }
}
