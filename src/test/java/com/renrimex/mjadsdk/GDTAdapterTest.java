package com.renrimex.mjadsdk;

import static com.dorrito.mfwifi.Loop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;

import com.dorrito.mfwifi.App;
import com.renrimex.mjadsdk.adapters.BaseAdapter;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.model.ConfigModel;
import com.renrimex.mjadsdk.view.MJAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The GDT adapter: its splash overlay, interstitial and full-screen video callbacks, what it keeps per activity. */
@RunWith(RobolectricTestRunner.class)
public class GDTAdapterTest extends AdTestSupport {

    private static final String POS_ID = "10000002";

    private Activity activity;
    private BaseAdapter gdt;
    private final List<ErrorModel> retries = new ArrayList<>();

    /** Also counts the loads and closes reported. */
    private static class CountingRecorder extends Recorder {
        int loads;
        int dismisses;

        @Override
        public void onAdLoadSuccess(List<MJAdView> adViews) {
            super.onAdLoadSuccess(adViews);
            loads++;
        }

        @Override
        public void onAdDismiss(MJAdView mjAdView) {
            super.onAdDismiss(mjAdView);
            dismisses++;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        awaitServerConfig();
        gdt = BaseAdapter.getInstance("com.renrimex.mjadsdk.adapters.GDTAdapter");
        gdt.setOnRetryListener(retries::add);
    }

    /**
     * Hands the adapter one template entry of the given type, as MJAdAgent does (the server's entries have no
     * interstitial and no code id that gets no ad).
     */
    private void show(MJAdConfig.Builder builder, int type, String codeId, Recorder recorder) {
        ConfigModel.AdDataModel ad = new ConfigModel.AdDataModel();
        ad.posId = POS_ID;
        ad.id = codeId;
        ad.type = type;
        ad.method = 1;
        gdt.showAd(builder.activity(activity).posId(POS_ID).build(), ad, recorder);
    }

    private Map<?, ?> adapterMap(String name) throws Exception {
        Field field = gdt.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (Map<?, ?>) field.get(gdt);
    }

    /** A splash in the SDK's own window that gets no ad takes the window away again. */
    @Test
    public void splashInOwnWindowWithoutAdRemovesTheWindow() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(activity.getWindowManager());
        int before = windows.getViews().size();
        show(new MJAdConfig.Builder().container(container).isSdkContainer(true), 2, "no-ad", new Recorder());
        until(() -> !retries.isEmpty());
        assertEquals(before, windows.getViews().size());
    }

    /** A video interstitial (code id ending in 9) shown in place is reported loaded once, when it arrives. */
    @Test
    public void videoInterstitialInContainerReportsOneLoad() {
        CountingRecorder recorder = new CountingRecorder();
        show(new MJAdConfig.Builder().container(new FrameLayout(activity)), 4, "4091000009", recorder);
        until(() -> recorder.shown == 1);
        assertEquals(1, recorder.loads);
        assertNull(recorder.views);
    }

    /** The adapter keeps no interstitial once it is closed, nor any of an activity that ends. */
    @Test
    public void interstitialsLeaveNothingBehindOnCloseOrDestroy() throws Exception {
        CountingRecorder shown = new CountingRecorder();
        show(new MJAdConfig.Builder().container(new FrameLayout(activity)), 4, "4091000001", shown);
        until(() -> shown.shown == 1);
        ShadowDialog.getLatestDialog().dismiss();
        until(() -> shown.dismisses == 1);
        assertTrue(adapterMap("unifiedInterstitialADHashMap").isEmpty());
        // two loaded but never shown: the activity's end drops both
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        show(new MJAdConfig.Builder(), 4, "4091000002", first);
        show(new MJAdConfig.Builder(), 4, "4091000003", second);
        until(() -> first.views != null && second.views != null);
        gdt.onDestroy(activity);
        assertTrue(adapterMap("unifiedInterstitialADHashMap").isEmpty());
    }

    /** Full-screen video (80340022, GDT at draw 50) tells the caller when it is on screen, as every other kind does. */
    @Test
    public void fullScreenVideoCallsOnAdShow() {
        drawAt(50);
        Recorder recorder = new Recorder();
        App.showAd(new MJAdConfig.Builder().activity(activity).posId("80340022"), recorder);
        until(() -> recorder.views != null);
        recorder.views.get(0).show(new FrameLayout(activity));
        until(() -> recorder.shown == 1);
    }

    /** Two template feed loads (99540691, GDT at draw 50) in one activity: closing the first leaves the second's ads. */
    @Test
    public void closingTemplateFeedLeavesLaterLoad() {
        drawAt(50);
        Recorder first = new Recorder();
        App.showAd(new MJAdConfig.Builder().activity(activity).posId("99540691"), first);
        until(() -> first.views != null);
        Recorder second = new Recorder();
        App.showAd(new MJAdConfig.Builder().activity(activity).posId("99540691"), second);
        until(() -> second.views != null);
        first.views.get(0).destroy();
        FrameLayout ad = (FrameLayout) second.views.get(0).getChildAt(0);
        assertEquals(1, ad.getChildCount());
    }

    /** Native (90599989 at draw 70) and template (99540691 at draw 50) feeds of a destroyed activity are let go. */
    @Test
    public void destroyedActivityDropsItsFeeds() throws Exception {
        drawAt(70);
        Recorder custom = new Recorder();
        App.showAd(new MJAdConfig.Builder().activity(activity).posId("90599989"), custom);
        drawAt(50);
        Recorder template = new Recorder();
        App.showAd(new MJAdConfig.Builder().activity(activity).posId("99540691"), template);
        until(() -> custom.views != null && template.views != null);
        String name = activity.getLocalClassName();
        assertTrue(adapterMap("feedMaps").containsKey(name) && adapterMap("feedViewsMaps").containsKey(name));
        gdt.onDestroy(activity);
        assertFalse(adapterMap("feedMaps").containsKey(name));
        assertFalse(adapterMap("feedViewsMaps").containsKey(name));
    }
}
