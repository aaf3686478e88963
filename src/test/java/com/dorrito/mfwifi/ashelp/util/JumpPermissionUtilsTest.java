/*
 * Checks which settings screen JumpPermissionUtils opens for each maker. Each case sets its static
 * MANUFACTURER field, calls one jump method on the instance for a plain activity and reads back
 * the intent that activity started. Known makers get explicit vendor components or vendor actions,
 * with this app's package passed as an extra. Makers without a branch get standard Settings
 * actions or an intent with neither component nor action. When Robolectric checks that activities
 * resolve, an unresolvable jump must start nothing.
 */
package com.dorrito.mfwifi.ashelp.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The maker is read once into a static field; instrumenting the package lets each case set it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dorrito.mfwifi.ashelp.util")
public class JumpPermissionUtilsTest {

    /**
     * A bare Activity hosts the jumps; JUnit makes a new test instance, and so a new activity, for
     * each test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private Intent jump(String maker, Consumer<JumpPermissionUtils> screen) {
        // Set before getInstance and the jump call; because the field is static, the value stays
        // in place for later calls until the next case overwrites it.
        ReflectionHelpers.setStaticField(JumpPermissionUtils.class, "MANUFACTURER", maker);
        screen.accept(JumpPermissionUtils.getInstance(activity));
        // Null when the jump started no activity, as the huawei lock-screen case expects.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void autoStartOpensEachMakersScreen() {
        assertEquals(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
                jump("huawei", JumpPermissionUtils::toAutoStart).getComponent());
        assertEquals(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
                jump("xiaomi", JumpPermissionUtils::toAutoStart).getComponent());
        assertEquals(new ComponentName("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity"),
                jump("oppo", JumpPermissionUtils::toAutoStart).getComponent());
        Intent vivo = jump("vivo", JumpPermissionUtils::toAutoStart);
        assertEquals("com.vivo.permissionmanager.activity.BgStartUpManagerActivity", vivo.getComponent().getClassName());
        assertEquals("com.dorrito.mfwifi", vivo.getStringExtra("packagename"));
        // "samsung" has no branch here, so the started intent carries neither a component nor an
        // action.
        Intent other = jump("samsung", JumpPermissionUtils::toAutoStart);
        assertNull(other.getComponent());
        assertNull(other.getAction());
    }

    @Test
    public void settingsScreensFollowTheMaker() {
        Intent xiaomi = jump("xiaomi", JumpPermissionUtils::toSysmSet);
        assertEquals("miui.intent.action.APP_PERM_EDITOR", xiaomi.getAction());
        assertEquals("com.dorrito.mfwifi", xiaomi.getStringExtra("extra_pkgname"));
        Intent other = jump("samsung", JumpPermissionUtils::toSysmSet);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, other.getAction());
        assertEquals("package:com.dorrito.mfwifi", other.getDataString());
        assertNull(jump("huawei", JumpPermissionUtils::toLockScreen));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, jump("oppo", JumpPermissionUtils::toPowerSaving).getAction());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, jump("vivo", JumpPermissionUtils::toUsage).getAction());
    }

    @Test
    public void missingSettingsScreenIsCaught() {
        // checkActivities(true) makes startActivity throw for intents that no installed activity
        // resolves. The xiaomi screen is not installed here, so a null result means toAutoStart
        // handled the failure and started nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(jump("xiaomi", JumpPermissionUtils::toAutoStart));
    }
}
