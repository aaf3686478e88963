/*
 * Exercises CleanActivity's scan and one-key clean over files written to Robolectric's external
 * storage. The scan test grants storage access, writes one file for each junk kind plus an
 * ordinary document and an empty folder, waits for the scan and reads category sizes from the
 * CleanMaster singleton. It then deselects the temporary-files category, starts the clean and
 * checks which files are gone and which remain, the title and notification 101. A back press after
 * a scan that found junk opens a confirmation dialog, while a back press during cleaning only
 * shows a toast. A denied storage request shows a toast and finishes the page.
 */
package com.dorrito.mfwifi.clean;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.format.Formatter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrito.mfwifi.R;
import com.dorrito.mfwifi.dialog.CleanBackDialog;
import com.dorrito.mfwifi.generaltransition.GeneralTransitionFragment;
import com.dorrito.mfwifi.stub.StubServers;
import com.sdk.clean.CleanMaster;
import com.sdk.clean.model.RubbishCategory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import static com.dorrito.mfwifi.Loop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CleanActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() {
        StubServers.start();
    }

    /**
     * Writes size zero bytes after creating the parent directories, so each file's length equals
     * size and category totals can be compared to exact byte counts.
     */
    private static File file(File dir, String path, int size) throws IOException {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private CleanActivity start() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CleanActivity.start(host);
        // Launching from a bare host makes the page use the intent built by CleanActivity.start;
        // setup runs create through resume.
        return Robolectric.buildActivity(CleanActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void scanFindsJunkByCategoryAndOneKeyCleansOnlyTheSelected() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File root = Environment.getExternalStorageDirectory();
        File log = file(root, "logs/app.log", 1000);
        File tmp = file(root, "work/upload.tmp", 2000);
        File thumb = file(root, "DCIM/.thumbnails/1.jpg", 300);
        File apk = file(root, "Download/broken.apk", 500);
        File keep = file(root, "Documents/notes.txt", 700);
        File empty = new File(root, "Documents/empty");
        empty.mkdirs();

        CleanActivity activity = start();
        // cleanNum is a static field read directly; the wait ends once the scan has filled it.
        until(() -> !CleanActivity.cleanNum.isEmpty());
        Map<String, Long> sizes = new HashMap<>();
        long total = 0;
        for (RubbishCategory category : CleanMaster.getInstance().getRubbishCategorylist()) {
            sizes.put(category.getName(), category.getSize());
            // The total also includes the empty-folder category, whose size is not asserted, so
            // the title is compared with the same sum the page shows.
            total += category.getSize();
        }
        assertEquals(1000L, (long) sizes.get("日志文件"));
        assertEquals(2000L, (long) sizes.get("临时文件"));
        assertEquals(300L, (long) sizes.get("缩略图缓存"));
        assertEquals(500L, (long) sizes.get("过期安装包"));
        assertTrue(sizes.containsKey("空文件夹"));
        assertEquals(Formatter.formatFileSize(app, total), ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // back with junk found asks first
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CleanBackDialog);
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();

        LinearLayout list = activity.findViewById(R.id.ll_categories);
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox item = (CheckBox) list.getChildAt(i);
            // Matches by prefix, so extra text after the category name does not matter; the click
            // deselects only the temporary-files entry.
            if (item.getText().toString().startsWith("临时文件")) {
                item.performClick();
            }
        }
        activity.findViewById(R.id.btn_one_key).performClick();
        // Selected size is the total minus the 2000-byte temp file: 1000 + 300 + 500 + the
        // empty-folder size.
        assertEquals(total - 2000, CleanMaster.getInstance().getSelectedSize());
        // back while cleaning only toasts
        activity.onBackPressed();
        assertEquals("正在努力清理垃圾中", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof GeneralTransitionFragment);
        // Every selected item is gone, the empty folder included, while the deselected temp file
        // and the unmatched document remain.
        assertFalse(log.exists() || thumb.exists() || apk.exists() || empty.exists());
        assertTrue(tmp.exists() && keep.exists());
        assertEquals("已清理" + Formatter.formatFileSize(app, total - 2000),
                ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotification(101) is null unless a notification with id 101 was posted.
        assertNotNull(shadowOf(nm).getNotification(101));
    }

    @Test
    public void storageDeniedToastsAndCloses() {
        CleanActivity activity = start();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Nothing was granted in this test, so the page requests storage access on start.
        assertEquals(permissions[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Feeds a denial for that permission straight into the result callback instead of waiting
        // for a system dialog.
        activity.onRequestPermissionsResult(0, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.permission_storage_never_ask_again), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
