package com.renrimex.mjadsdk;

import static com.dorrito.mfwifi.Loop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.FrameLayout;

import com.dorrito.mfwifi.App;
import com.renrimex.mjadsdk.adapters.BaseAdapter;
import com.renrimex.mjadsdk.adapters.TTAdapter;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.model.ConfigModel;
import com.renrimex.mjadsdk.view.MJAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

/** The TT adapter: its custom banner, and the release of its express ads when their activity goes. */
@RunWith(RobolectricTestRunner.class)
public class TTAdapterTest extends AdTestSupport {

    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        awaitServerConfig();
    }

    /** A custom-rendered banner entry (type 1, method 2), handed to the adapter as MJAdAgent does. */
    @Test
    public void customBannerIsHandedOverAndShown() {
        ConfigModel.AdDataModel banner = new ConfigModel.AdDataModel();
        banner.posId = "10000101";
        banner.id = "946100201";
        banner.type = 1;
        banner.method = 2;
        Recorder recorder = new Recorder();
        BaseAdapter.getInstance(TTAdapter.class.getName())
                .showAd(new MJAdConfig.Builder().activity(activity).posId(banner.posId).build(), banner, recorder);
        until(() -> recorder.views != null);
        recorder.views.get(0).show(container);
        assertSame(recorder.views.get(0), container.getChildAt(0));
    }

    /** The feed position's first entry is a TT express feed; its activity's destroy destroys and drops it. */
    @Test
    public void destroyedActivityLetsGoOfItsExpressAds() throws Exception {
        drawAt(0);
        Recorder recorder = new Recorder();
        App.showAd(new MJAdConfig.Builder().activity(activity).posId("99540691"), recorder);
        until(() -> recorder.views != null);
        MJAdView view = recorder.views.get(0);
        view.show(container);
        MJAd.onDestroy(activity);
        assertEquals(0, view.getChildCount());
        assertFalse(expressAds().containsKey(activity.getLocalClassName()));
    }

    /** FM has no onResume/onDestroy of its own: the base ones hand them on to every adapter, once. */
    @Test
    public void lifecycleThroughAnAdapterWithoutItsOwnReachesTheOthers() throws Exception {
        drawAt(0);
        Recorder recorder = new Recorder();
        App.showAd(new MJAdConfig.Builder().activity(activity).posId("99540691"), recorder);
        until(() -> recorder.views != null);
        BaseAdapter fm = BaseAdapter.getInstance(BaseAdapter.QSZ_ADAPTER);
        fm.onResume(activity);
        fm.onDestroy(activity);
        assertFalse(expressAds().containsKey(activity.getLocalClassName()));
    }

    private static Map<?, ?> expressAds() throws Exception {
        Field field = TTAdapter.class.getDeclaredField("expressViewMaps");
        field.setAccessible(true);
        return (Map<?, ?>) field.get(BaseAdapter.getInstance(TTAdapter.class.getName()));
    }
}
