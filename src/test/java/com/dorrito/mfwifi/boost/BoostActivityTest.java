/*
 * Runs BoostActivity end to end against stub servers. Each test starts it through
 * BoostActivity.start from a plain host and builds it from the intent that call started, so the
 * page gets the extras start puts in. With usage access, the boost kills another installed
 * package's background processes, shows the result fragment and records a run time. Without usage
 * access, the page sends the user to the usage-access settings screen and loads only after access
 * is granted and the page resumes. The first back press shows an ad and the second one finishes
 * the page.
 */
package com.dorrito.mfwifi.boost;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import com.dorrito.mfwifi.R;
import com.dorrito.mfwifi.boost.loading.BoostLoadingFragment;
import com.dorrito.mfwifi.generaltransition.GeneralTransitionFragment;
import com.dorrito.mfwifi.stub.StubServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.dorrito.mfwifi.Loop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BoostActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() {
        StubServers.start();
    }

    private ActivityController<BoostActivity> start() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BoostActivity.start(host, "main_grid_memory_boost", "WiFiKey_home_page");
        // Returns the controller before setup so a test can later drive pause and resume on the
        // same instance.
        return Robolectric.buildActivity(BoostActivity.class, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void boostKillsOtherAppsShowsResultThenBackShowsAdAndSecondBackLeaves() throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        // Both PackageInfo and its ApplicationInfo carry the package name, so lookups through
        // either one report "com.example.other".
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);

        BoostActivity activity = start().setup().get();
        // The transition fragment in the container marks the end of the boost flow; everything
        // below is read after it appears.
        until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof GeneralTransitionFragment);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow records the last package passed to killBackgroundProcesses, which shows that
        // the boost targeted the installed app.
        assertEquals("com.example.other", shadowOf(am).getBackgroundPackage());
        assertEquals("加速完成", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // Only a positive value is checked, not a particular time.
        assertTrue(app.getSharedPreferences("guide_sp", Context.MODE_PRIVATE).getLong("ram_run_time", 0) > 0);

        // the first press shows the back ad (loaded on create) instead of leaving
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutUsageAccessGuidesToSettingsAndLoadsOnceAccessIsGiven() throws Exception {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        ActivityController<BoostActivity> controller = start().setup();
        BoostActivity activity = controller.get();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, guide.getAction());
        // While access is denied, no loading fragment has been added.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(BoostLoadingFragment.TAG));

        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The pause/resume cycle is what lets the page see the newly granted access. Idling the
        // main looper runs pending fragment transactions, so the tag lookup can find the loading
        // fragment.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(BoostLoadingFragment.TAG));
        until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof GeneralTransitionFragment);
    }
}
