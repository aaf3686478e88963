/*
 * Drives the membership and video pages through Robolectric against stub servers that are started
 * once for the class. Each test opens the main activity and waits until a "login_vid" value has
 * been saved. It then clicks an entry button and builds the target page from the intent the main
 * activity started, so the page gets the same extras a tap would give it. The membership test
 * expects three prices and an unpaid order that leaves the ad-free state off. The video test
 * expects paging from five titles to three titles with no title repeated.
 */
package com.dorrito.mfwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrito.mfwifi.member.MemberActivity;
import com.dorrito.mfwifi.stub.StubServers;
import com.dorrito.mfwifi.util.AppConfigUtil;
import com.dorrito.mfwifi.util.SPUtils;
import com.dorrito.mfwifi.video.VideoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemberAndVideoTest {

    @BeforeClass
    public static void servers() {
        // @BeforeClass runs this once before any test, so the main page's login and the pages'
        // loads have servers to answer them.
        StubServers.start();
    }

    /** Opens the main page's entry, as a user taps it, and starts the page it opens. */
    private static Intent entry(int id) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for a non-empty "login_vid" in SPUtils before clicking, so the entry is tapped
        // only after the login value is stored.
        Loop.until(() -> !SPUtils.getString("login_vid").isEmpty());
        main.findViewById(id).performClick();
        // Holds the intent the click started, or null if it started none; callers pass it straight
        // into buildActivity.
        return shadowOf(main).getNextStartedActivity();
    }

    private static List<String> texts(LinearLayout list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Casts each child to TextView, so a child of any other type throws
            // ClassCastException.
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void membershipOrderIsUnpaidAndVipStaysOff() {
        MemberActivity activity = Robolectric.buildActivity(MemberActivity.class, entry(R.id.btn_member)).setup().get();
        LinearLayout prices = activity.findViewById(R.id.ll_price);
        // The price buttons appear after setup, so the test waits for exactly three before reading
        // the first one.
        Loop.until(() -> prices.getChildCount() == 3);
        assertEquals("月度会员  ¥9.90", ((Button) prices.getChildAt(0)).getText().toString());
        prices.getChildAt(0).performClick();
        // The wait ends only when the latest toast is exactly this text; any other toast keeps it
        // polling.
        Loop.until(() -> "支付未完成，会员未开通".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((TextView) activity.findViewById(R.id.tv_order)).getText().toString().contains("9.90"));
        assertEquals("未开通免广告会员", ((TextView) activity.findViewById(R.id.tv_vip_state)).getText().toString());
        assertFalse(AppConfigUtil.isInAdVipState());
    }

    @Test
    public void channelPagesListDifferentVideos() {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, entry(R.id.btn_video)).setup().get();
        LinearLayout list = activity.findViewById(R.id.ll_video_list);
        Loop.until(() -> list.getChildCount() > 0);
        List<String> page1 = texts(list);
        assertEquals(5, page1.size());
        activity.findViewById(R.id.btn_next_page).performClick();
        Loop.until(() -> !texts(list).equals(page1));
        List<String> page2 = texts(list);
        assertEquals(3, page2.size());
        // retainAll keeps only titles that are on both pages, so an empty result means no title
        // repeats across the two pages.
        page2.retainAll(page1);
        assertTrue(page2.isEmpty());
        assertEquals("第 2/2 页", ((TextView) activity.findViewById(R.id.tv_page)).getText().toString());
    }
}
