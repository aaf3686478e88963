/*
 * Each test starts from a clicked FM app ad whose APK is already on disk. setUp waits for config
 * and draws the first entry of the back-ad position. It then shows and clicks the ad and copies
 * the APK from the stub server to the path the SDK put in AdConstants.sPkgInstallMaps. nextPrompt
 * advances the main looper by the listen time stored in PrefUtils and returns the next activity
 * the application started, so each call is one prompt step. The tests walk the steps (install
 * page, package installer, notification), the per-app and daily limits, two waiting apps, and
 * DownloadHelper's finish callback.
 */
package com.renrimex.mjadsdk;

import static com.dorrito.mfwifi.Loop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrito.mfwifi.App;
import com.dorrito.mfwifi.R;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.data.AdConstants;
import com.renrimex.mjadsdk.util.AppListenUtil;
import com.renrimex.mjadsdk.util.DownloadHelper;
import com.renrimex.mjadsdk.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/** An FM app ad: its APK is downloaded, then the install is prompted in three steps. */
@RunWith(RobolectricTestRunner.class)
public class MJAdInstallTest extends AdTestSupport {

    /**
     * Also the key of this app in sPkgInstallMaps and, through hashCode, the id of its install
     * notification.
     */
    private static final String PKG = "com.fmgame.cleaner";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        awaitServerConfig();
        // Every test therefore begins with PKG downloaded and waiting to be installed.
        clickAppAd();
    }

    /** Clicks the FM ad of the back-ad position (an app) and lets its download finish. */
    private void clickAppAd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Draw 0 lands on the first entry, FM for this position.
        drawAt(0);
        Recorder recorder = new Recorder();
        // The custom view reported through onAdCustomView comes from this layout and holds the
        // btn_button clicked below.
        App.showAd(new MJAdConfig.Builder().activity(activity).posId("90599989").layout(R.layout.item_result_back_ad)
                .isSdkContainer(true), recorder);
        until(() -> recorder.views != null);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        recorder.views.get(0).show(container);
        recorder.customView.findViewById(R.id.btn_button).performClick();
        // mjad.api.url ends in a slash, so "apk/" is appended directly; the click must have queued
        // exactly this URL.
        String url = System.getProperty("mjad.api.url") + "apk/" + PKG + ".apk";
        long id = DownloadHelper.getInstance(app).getDownloadId(url);
        // Robolectric's DownloadManager only records the enqueued request by id; its URI is
        // checked, and nothing is fetched.
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        assertEquals(url, shadowOf(request).getUri().toString());
        // what the system's download manager does: the APK lands where the SDK asked for it
        File apk = new File(AdConstants.sPkgInstallMaps.get(PKG));
        apk.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Waits the listen time (5 minutes, from the server's settings) and returns the activity then started. */
    private Intent nextPrompt() {
        // Advancing the clock by the listen time runs the prompt messages that fall due; with no
        // stored setting the default 0 runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PrefUtils.getInstance().getInt("key_config_listen_time", 0)));
        // Null when nothing was started, which the tests use to see that no prompt came.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void installIsPromptedInThreeStepsUntilInstalled() {
        // Step one: the SDK's own install page.
        Intent dialog = nextPrompt();
        assertEquals(FMInstallActivity.class.getName(), dialog.getComponent().getClassName());
        // Built from the started intent, so the page shows the app name carried in its extras.
        FMInstallActivity page = Robolectric.buildActivity(FMInstallActivity.class, dialog).setup().get();
        assertEquals("极速清理大师", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        // Step two: an intent typed as an APK, which the system package installer handles.
        Intent installer = nextPrompt();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // Step three starts no activity; it posts a notification whose id is PKG.hashCode().
        nextPrompt();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(PKG.hashCode()));
        PackageInfo installed = new PackageInfo();
        installed.packageName = PKG;
        // Registering the package with the shadow PackageManager makes it count as installed. The
        // next period then prompts nothing and removes PKG from sPkgInstallMaps.
        shadowOf(app.getPackageManager()).installPackage(installed);
        assertNull(nextPrompt());
        assertFalse(AdConstants.sPkgInstallMaps.containsKey(PKG));
    }

    /** The server's per-app setting (3) stops one app's prompts after the fourth, short of the daily 9. */
    @Test
    public void oneAppIsPromptedAtMostItsPerAppLimit() {
        // Six periods are run; the prompt counter ending at 4 shows that the later periods
        // prompted nothing more.
        for (int i = 0; i < 6; i++) {
            nextPrompt();
        }
        assertEquals(4, PrefUtils.getInstance().getInt("key_config_prompt_current"));
    }

    /** A second app waits beside the first: each one's install notification opens its own file. */
    @Test
    public void eachAppsNotificationOpensItsOwnFile() throws Exception {
        // The second APK is a copy of the first in the same directory, registered with
        // AppListenUtil under its own path.
        String other = "com.fmgame.other";
        File apk = new File(new File(AdConstants.sPkgInstallMaps.get(PKG)).getParentFile(), other + ".apk");
        Files.copy(new File(AdConstants.sPkgInstallMaps.get(PKG)).toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        AppListenUtil.getInstance().addApp(other, apk.getPath());
        // Three periods take both waiting apps to the notification step.
        for (int i = 0; i < 3; i++) {
            nextPrompt();
        }
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (String pkg : new String[]{PKG, other}) {
            Notification notification = shadowOf(notifications).getNotification(pkg.hashCode());
            // Each notification's content PendingIntent carries a "filepath" extra, which must be
            // that app's own APK path rather than the other's.
            assertEquals(AdConstants.sPkgInstallMaps.get(pkg),
                    shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("filepath"));
        }
    }

    /** A download that finishes is installed, and its finish listener gets the file. */
    @Test
    public void finishedDownloadIsToldWithItsFile() {
        String[] finished = {null};
        String name = "other.apk";
        // The returned id is the DownloadManager id; the finished file is expected under this name
        // in the app's external Downloads directory.
        long id = DownloadHelper.getInstance(app).startDownloading(System.getProperty("mjad.api.url") + "apk/" + name,
                DownloadHelper.TYPE_APP, name, path -> finished[0] = path);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        // Marks the shadow request fully downloaded and successful, since nothing downloads under
        // test.
        request.setTotalSize(1024);
        request.setBytesSoFar(1024);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Posts a change on DownloadHelper.CONTENT_URI for this id, then runs the main looper so
        // the resulting work has finished before the assertion.
        app.getContentResolver().notifyChange(ContentUris.withAppendedId(DownloadHelper.CONTENT_URI, id), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name).getPath(), finished[0]);
    }

    @Test
    public void noPromptOnceTheDailyLimitIsReached() {
        // Setting the day to now makes today's counter current; setting that counter to the max
        // (default 9) uses up the daily limit.
        PrefUtils.getInstance().setLong("key_config_day", System.currentTimeMillis());
        PrefUtils.getInstance().setInt("key_config_prompt_current", PrefUtils.getInstance().getInt("key_config_prompt_max", 9));
        // No prompt starts, yet PKG stays in sPkgInstallMaps, unlike the installed case.
        assertNull(nextPrompt());
        assertTrue(AdConstants.sPkgInstallMaps.containsKey(PKG));
    }
}
