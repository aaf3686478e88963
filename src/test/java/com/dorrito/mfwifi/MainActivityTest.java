/*
 * Starts MainActivity as the launcher would and checks what the server's answers change: the
 * update dialog, the visitor login and VIP state, stored settings and shortcuts, the home buttons
 * and the push path to a video. launch builds the activity from the package's launch intent;
 * Loop.until waits until the answers arrive, and Loop.run lets posted work finish.
 */
package com.dorrito.mfwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrito.mfwifi.constant.AppConstants;
import com.dorrito.mfwifi.stub.StubServers;
import com.dorrito.mfwifi.util.AppConfigUtil;
import com.dorrito.mfwifi.util.ConfigApiUtil;
import com.dorrito.mfwifi.util.SPUtils;
import com.dorrito.mfwifi.video.VideoActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @BeforeClass
    public static void servers() {
        StubServers.start();
    }

    private MainActivity launch() {
        // The intent the home screen would use for this package.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void startsAtMainWithItsEntries() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity main = launch();
        main.findViewById(R.id.btn_junk_clean).performClick();
        Intent clean = shadowOf(main).getNextStartedActivity();
        // The junk-clean button starts a page that carries the from extra.
        assertEquals("main_drawer_junk_files", clean.getStringExtra("com.dorrito.mfwifi.from"));
    }

    @Test
    public void newerVersionOnServerOpensUpdateDialogSameVersionNone() {
        MainActivity main = launch();
        // The dialog appears only after the version answer arrives.
        Loop.until(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString().contains("1.1.0"));
        ((Button) dialog.findViewById(android.R.id.button1)).performClick();
        // Gives the work posted by the button's click time to run.
        Loop.run(50);
        // The positive button starts an activity whose data is the apk link.
        assertEquals("https://dl.mfwifi.example/mfwifi-1.1.0.apk", shadowOf(main).getNextStartedActivity().getDataString());

        ShadowDialog.reset();
        // Raising the installed versionCode to 2 makes the server's version no newer than the
        // app's.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 2;
        LinearLayout buttons = launch().findViewById(R.id.ll_buttons);
        // Four buttons show that the answers have arrived; the 500 ms after that give the version
        // check time to answer before no dialog is asserted.
        Loop.until(() -> buttons.getChildCount() == 4);
        Loop.run(500);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void visitorLoginStoresVidAndServerSaysNotVip() {
        // VIP time is set an hour ahead, so only the login answer can end it.
        AppConfigUtil.setAdVipExpireTime(System.currentTimeMillis() + 3_600_000L);
        launch();
        Loop.until(() -> SPUtils.getString("login_vid").startsWith("V"));
        Loop.until(() -> !AppConfigUtil.isInAdVipState());
    }

    @Test
    public void remoteSettingsLandWhereTheirReadersLook() {
        launch();
        // Only this first value is awaited; the others are read at once, so they must be stored by
        // the same answer.
        Loop.until(() -> ConfigApiUtil.getIntParameter("home_clean_interval") == 30);
        assertEquals(20, ConfigApiUtil.getIntParameter("home_cpu_interval"));
        com.library.common.cache.SPUtils sp = com.library.common.cache.SPUtils.getInstance();
        // Each default differs from the expected value, so a missing key fails the check.
        assertEquals(1, sp.getInt("main_ad_switch", 0));
        assertEquals(5, sp.getInt("main_ad_interval", 3));
        assertEquals(4, sp.getInt("main_ad_num", 3));
        assertEquals(10, sp.getInt("home_key_ad_interval", 3));

        ShortcutManager shortcuts = context.getSystemService(ShortcutManager.class);
        // The junk and boost shortcuts must be added and the cooler shortcut left out.
        Loop.until(() -> !shortcuts.getDynamicShortcuts().isEmpty());
        List<String> ids = new ArrayList<>();
        for (ShortcutInfo shortcut : shortcuts.getDynamicShortcuts()) {
            ids.add(shortcut.getId());
        }
        assertTrue(ids.contains(AppConstants.SHORTCUT_JUNK) && ids.contains(AppConstants.SHORTCUT_BOOST));
        assertFalse(ids.contains(AppConstants.SHORTCUT_COOLER));

        // Waits for search_mohu_url, then checks search_url from the same answer.
        Loop.until(() -> context.getSharedPreferences("ads_sp", 0).contains("search_mohu_url"));
        assertEquals("https://search.mfwifi.example/s?q=", context.getSharedPreferences("ads_sp", 0).getString("search_url", ""));
    }

    @Test
    public void homeShowsTheServersButtons() {
        MainActivity main = launch();
        LinearLayout buttons = main.findViewById(R.id.ll_buttons);
        Loop.until(() -> buttons.getChildCount() > 0);
        // The server sends three buttons; tapping the first opens its link as the intent's data.
        assertEquals(3, buttons.getChildCount());
        assertEquals("天气预报", ((Button) buttons.getChildAt(0)).getText().toString());
        buttons.getChildAt(0).performClick();
        assertEquals("https://h5.mfwifi.example/weather", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void pushIntentOpensThatVideoFirst() {
        // A push intent with AppConstants.ACTION and the video id "104" makes MainActivity start
        // VideoActivity first.
        Intent push = new Intent(context, MainActivity.class).setAction(AppConstants.ACTION).putExtra(AppConstants.PUSH_ARG, "104");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        VideoActivity page = Robolectric.buildActivity(VideoActivity.class, video).setup().get();
        LinearLayout list = page.findViewById(R.id.ll_video_list);
        // The list fills only once the video answer arrives.
        Loop.until(() -> list.getChildCount() > 0);
        assertEquals("小猫第一次见到雪", ((TextView) list.getChildAt(0)).getText().toString());
    }
}
