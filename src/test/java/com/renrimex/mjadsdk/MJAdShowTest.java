package com.renrimex.mjadsdk;

import static com.dorrito.mfwifi.Loop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrito.mfwifi.App;
import com.dorrito.mfwifi.R;
import com.dorrito.mfwifi.constant.AdPosId;
import com.dorrito.mfwifi.util.AppConfigUtil;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.data.AdConstants;
import com.renrimex.mjadsdk.view.MJAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Showing ads through App.showAd: the weighted draw over the networks, the FM ads of the server, their pages. */
@RunWith(RobolectricTestRunner.class)
public class MJAdShowTest extends AdTestSupport {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        awaitServerConfig();
    }

    /** Loads an ad with the app's back-ad layout; the draw lands on the first entry (FM for these positions). */
    private Recorder load(String posId) {
        Recorder recorder = new Recorder();
        App.showAd(new MJAdConfig.Builder().activity(activity).posId(posId).layout(R.layout.item_result_back_ad)
                .isSdkContainer(true), recorder);
        until(() -> recorder.views != null || recorder.error != null);
        return recorder;
    }

    @Test
    public void showAdServesTheDrawnNetworksAd() {
        drawAt(0);
        Recorder recorder = load("90599989");
        assertEquals(1, recorder.views.size());
        // FM's ad, from the server: the first ad booked on the entry's code id
        TextView title = recorder.customView.findViewById(R.id.tv_title);
        assertEquals("极速清理大师", title.getText().toString());
        until(() -> !uploads("90599989", 102).isEmpty());
        assertEquals(5, uploads("90599989", 102).get(0).getIntValue("platform"));
    }

    /** Feed position 99540691 weighs TT 50, GDT 30, KS 20: each draw value picks by the running total. */
    @Test
    public void weightedDrawPicksByRunningTotal() {
        int[][] drawToPlatform = {{49, 4}, {50, 1}, {79, 1}, {80, 6}};
        for (int i = 0; i < drawToPlatform.length; i++) {
            drawAt(drawToPlatform[i][0]);
            Recorder recorder = load("99540691");
            assertNotNull(recorder.views);
            int n = i + 1;
            until(() -> uploads("99540691", 102).size() == n);
            assertEquals(drawToPlatform[i][1], uploads("99540691", 102).get(i).getIntValue("platform"));
        }
    }

    /** RoachActivity's position: FM has no ad booked on its code id, so the next entry (TT) serves. */
    @Test
    public void failingNetworkFallsThroughToNextEntry() {
        drawAt(0);
        Recorder recorder = load("11271461");
        assertEquals(1, recorder.views.size());
        until(() -> !uploads("11271461", 102).isEmpty());
        assertEquals(4, uploads("11271461", 102).get(0).getIntValue("platform"));
        assertEquals(83, uploads("11271461", 104).get(0).getIntValue("errCode"));
    }

    @Test
    public void unknownPositionFailsWith1005() {
        assertEquals(1005, load("10000001").error.code);
    }

    @Test
    public void vipBlocksOnlyListedPositions() {
        AppConfigUtil.setAdVipExpireTime(System.currentTimeMillis() + 3600_000);
        Recorder blocked = new Recorder();
        App.showAd(new MJAdConfig.Builder().activity(activity).posId(AdPosId.TOOLS_PAGE_BOTTOM), blocked);
        assertNotNull(blocked.error);
        assertNotNull(load(AdPosId.CONTENT_MODULE).views);
        assertTrue(uploads(AdPosId.TOOLS_PAGE_BOTTOM, 102).isEmpty());
    }

    @Test
    public void showClickAndCloseAreReportedAndCalledBack() {
        drawAt(0);
        Recorder recorder = load("90599989");
        MJAdView view = recorder.views.get(0);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        view.show(container);
        assertSame(view, container.getChildAt(0));
        assertEquals(1, recorder.shown);
        recorder.customView.findViewById(R.id.btn_button).performClick();
        assertEquals(1, recorder.clicked);
        view.destroy();
        assertSame(view, recorder.dismissed);
        assertNull(view.getParent());
        // the ping-backs go out each on its own request: waited for until all three have arrived
        until(() -> !uploads("90599989", 2).isEmpty() && !uploads("90599989", 1).isEmpty() && !uploads("90599989", 16).isEmpty());
        assertEquals(1, uploads("90599989", 2).size());
        assertEquals(1, uploads("90599989", 1).size());
        assertEquals(1, uploads("90599989", 16).size());
    }

    /** Shown without a container (as RoachActivity does), the ad opens full screen until it is closed. */
    @Test
    public void fullScreenAdStaysUntilClosed() {
        drawAt(0);
        MJAdView view = load("90599989").views.get(0);
        view.show("roach", null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FMAdActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<FMAdActivity> controller = Robolectric.buildActivity(FMAdActivity.class, intent).setup();
        LinearLayout container = controller.get().findViewById(R.id.ll_container);
        assertSame(view, container.getChildAt(0));
        controller.get().onBackPressed();
        assertTrue(!controller.get().isFinishing());
        view.destroy();
        assertTrue(controller.get().isFinishing());
        assertTrue(!AdConstants.sViewsMaps.containsKey("roach"));
        // a view without a view listener is shown the same way
        MJAdView plain = new MJAdView(activity);
        plain.show("plain", null);
        FMAdActivity page = Robolectric.buildActivity(FMAdActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertSame(plain, ((LinearLayout) page.findViewById(R.id.ll_container)).getChildAt(0));
    }

    /** App.onCreate preloads both splash positions (one config); 30 minutes on, each is loaded anew as itself. */
    @Test
    public void preloadedViewsAreRefreshedPerPositionAfterThirtyMinutes() {
        String[] splash = {"41875709", "16853037"};
        until(() -> MJAd.getPreLoad(splash[0]) != null && MJAd.getPreLoad(splash[1]) != null);
        MJAdView cached = MJAd.getPreLoad(splash[0]);
        int[] loads = {uploads(splash[0], 102).size(), uploads(splash[1], 102).size()};
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        until(() -> uploads(splash[0], 102).size() > loads[0] && uploads(splash[1], 102).size() > loads[1]);
        assertEquals(loads[0] + 1, uploads(splash[0], 102).size());
        assertEquals(loads[1] + 1, uploads(splash[1], 102).size());
        assertNotSame(cached, MJAd.getPreLoad(splash[0]));
    }

    /** An FM ad whose link is a web page opens it in AdActivity; back leaves it. */
    @Test
    public void webPageAdOpensAdActivity() {
        drawAt(0);
        Recorder recorder = load("86888498");
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        recorder.views.get(0).show(container);
        recorder.customView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        String link = intent.getStringExtra("link");
        assertTrue(link.startsWith(System.getProperty("mjad.api.url")) && link.endsWith("page/fm2002.html"));
        AdActivity page = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        assertTrue(!page.isFinishing());
        assertTrue(((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0) instanceof WebView);
        // back, with no earlier page in the web view, leaves the ad page
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }
}
