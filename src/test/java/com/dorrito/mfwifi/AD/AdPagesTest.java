package com.dorrito.mfwifi.AD;

import static com.dorrito.mfwifi.Loop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorrito.lock.utils.AdsSpUtil;
import com.dorrito.mfwifi.App;
import com.dorrito.mfwifi.R;
import com.library.common.cache.SPUtils;
import com.renrimex.mjadsdk.AdTestSupport;
import com.renrimex.mjadsdk.FMAdActivity;
import com.renrimex.mjadsdk.MJAd;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Calendar;

/** The app's ad pages and helpers: preloads, the back ad of the tool pages and RoachActivity. */
@RunWith(RobolectricTestRunner.class)
public class AdPagesTest extends AdTestSupport {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        awaitServerConfig();
    }

    @Test
    public void preloadedAdIsHandedOverAtOnce() {
        // App.onCreate preloads the WiFi list position
        until(() -> MJAd.getPreLoad("16133203") != null);
        MJAdView preloaded = MJAd.getPreLoad("16133203");
        Recorder recorder = new Recorder();
        App.showAd(new MJAdConfig.Builder().activity(activity).posId("16133203"), recorder);
        assertSame(preloaded, recorder.views.get(0));
    }

    @Test
    public void backAdIsShownOnceThenThrottled() {
        drawAt(0);
        AdsHelper.loadBackAds(activity);
        until(() -> backAd() != null);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdsHelper.showBackAds(activity, container);
        MJAdView shown = backAd();
        assertSame(shown, container.getChildAt(0));
        assertFalse(activity.isFinishing());
        // the show counts and sets the next time: no back ad within the interval, the page just closes
        assertEquals(1, AdsSpUtil.getInstance(activity).getInt("main_func_i_n", 0));
        AdsHelper.loadBackAds(activity);
        AdsHelper.showBackAds(activity, container);
        assertTrue(activity.isFinishing());
        // the shown ad's second button still closes that ad, though the new load cleared the field
        shown.findViewById(R.id.btn_button1).performClick();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void backAdSwitchFollowsSwitchIntervalAndDailyCount() {
        AdsSpUtil sp = AdsSpUtil.getInstance(activity);
        assertTrue(AdsHelper.getFunctionBackAdSwitch(activity));
        SPUtils.getInstance().put("main_ad_switch", 0);
        assertFalse(AdsHelper.getFunctionBackAdSwitch(activity));
        SPUtils.getInstance().put("main_ad_switch", 1);
        long interval = 3 * 60 * 1000L;
        // the framework's clock (DateUtils.isToday) set to the wall clock the app's code reads
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        long now = System.currentTimeMillis();
        // the third show of today, its interval over: the daily count is reached
        sp.setInt("main_func_i_n", 3);
        sp.setLong("main_func_n_t", Math.max(now - 1000, midnight.getTimeInMillis() + interval));
        assertFalse(AdsHelper.getFunctionBackAdSwitch(activity));
        // the last show was yesterday: the count starts again
        sp.setLong("main_func_n_t", midnight.getTimeInMillis() - 1000);
        assertTrue(AdsHelper.getFunctionBackAdSwitch(activity));
        assertEquals(0, sp.getInt("main_func_i_n", -1));
    }

    @Test
    public void roachShowsAdFullScreenUntilDismissed() {
        ActivityController<RoachActivity> roach = Robolectric.buildActivity(RoachActivity.class).setup();
        until(() -> shadowOf(roach.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(roach.get()).getNextStartedActivity();
        assertEquals(FMAdActivity.class.getName(), intent.getComponent().getClassName());
        FMAdActivity page = Robolectric.buildActivity(FMAdActivity.class, intent).setup().get();
        ViewGroup ad = (ViewGroup) ((LinearLayout) page.findViewById(R.id.ll_container)).getChildAt(0);
        // shown: the home-key throttle is recorded
        assertEquals(1, AdsSpUtil.getInstance(activity).getInt("home_key_i_n", 0));
        assertTrue(AdsSpUtil.getInstance(activity).getLong("home_key_n_t", 0) > System.currentTimeMillis());
        // the close button dismisses the ad: both pages close
        for (int i = 0; i < ad.getChildCount(); i++) {
            if (ad.getChildAt(i) instanceof ImageView) {
                ad.getChildAt(i).performClick();
            }
        }
        assertTrue(page.isFinishing());
        assertTrue(roach.get().isFinishing());
    }

    @Test
    public void roachClosesOnTouchAndOnLoadFailure() throws Exception {
        RoachActivity roach = Robolectric.buildActivity(RoachActivity.class).setup().get();
        roach.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(roach.isFinishing());
        // opened before the SDK has started: the ad fails to load
        resetSdk();
        RoachActivity early = Robolectric.buildActivity(RoachActivity.class).setup().get();
        assertTrue(early.isFinishing());
    }

    private static MJAdView backAd() {
        try {
            Field field = AdsHelper.class.getDeclaredField("backMjAdView");
            field.setAccessible(true);
            return (MJAdView) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
