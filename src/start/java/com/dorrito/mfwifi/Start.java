/*
 * A single test method drives the whole run through a polling loop. Each pass advances the main
 * looper 100 ms, follows at most one newly started activity of the app's own package and taps at
 * most one queued view. The variable activity always points at the latest activity followed, and
 * the printout and image come from it. Click tokens are taken from the head of a queue and removed
 * only when tapped.
 */
package com.dorrito.mfwifi;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrito.mfwifi.stub.StubServers;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here (see README): the stand-in servers first, then the
 * activity named by {@code -Dstart.activity} (default MainActivity) with the string extras of
 * {@code -Dstart.extras=key=value,...} and the action of {@code -Dstart.action}. The main looper runs for
 * {@code -Dstart.seconds} (default 5), following the app's own activities as they start, with the views named by {@code -Dstart.click=id,...} (an id's name or a text
 * the view shows) tapped in turn as they appear; then the texts on the screen are printed and the window is written to {@code -Dstart.png}
 * (default target/start.png). The permissions the manifest asks for are granted, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @BeforeClass
    public static void servers() {
        StubServers.start();
    }

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity", "com.dorrito.mfwifi.MainActivity");
        // A name without a dot is taken as a simple class name: SplashActivity becomes the
        // manifest entry ending in ".SplashActivity".
        if (!name.contains(".")) {
            name = findActivity(name);
        }
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
        // An unset start.action leaves the action null.
        intent.setAction(System.getProperty("start.action"));
        String extras = System.getProperty("start.extras", "");
        // Each pair splits at its first '=', so "a=1,b=x=y" gives a = "1" and b = "x=y"; a pair
        // with no '=' or a leading '=' is skipped, including the single empty pair from an unset
        // property.
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        // setup takes the activity through create, start, postCreate, resume and visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        java.util.Deque<String> clicks = new java.util.ArrayDeque<>();
        for (String id : System.getProperty("start.click", "").split(",")) {
            if (!id.trim().isEmpty()) {
                clicks.add(id.trim());
            }
        }
        // With the paused looper, idleFor advances SystemClock, so the default 5 s lasts about 50
        // passes; the real 50 ms sleep gives background threads time to answer.
        long end = SystemClock.uptimeMillis() + TimeUnit.SECONDS.toMillis(Long.getLong("start.seconds", 5));
        while (SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            // getNextStartedActivity removes the intent, so activities of other packages are
            // dropped and only one start is handled per pass.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && app.getPackageName().equals(next.getComponent().getPackageName())) {
                System.out.println("== started " + next.getComponent().getClassName());
                @SuppressWarnings("unchecked")
                Class<? extends Activity> nextType =
                        (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                // The new activity replaces the reference; the one before is left as it is.
                activity = Robolectric.buildActivity(nextType, next).setup().get();
            }
            View target = null;
            if (!clicks.isEmpty()) {
                // getIdentifier returns 0 when no id has this name, which switches find to
                // matching text: "btn_ok" finds the id, "OK" finds a view showing that text.
                int id = app.getResources().getIdentifier(clicks.peek(), "id", app.getPackageName());
                Dialog shown = ShadowDialog.getLatestDialog();
                // A showing dialog is searched first, since it lies on top of the activity.
                if (shown != null && shown.isShowing()) {
                    target = find(shown.getWindow().getDecorView(), clicks.peek(), id);
                }
                if (target == null) {
                    target = find(activity.getWindow().getDecorView(), clicks.peek(), id);
                }
            }
            // A token that is not found or not shown stays at the head and is tried again next
            // pass; tokens still queued at the deadline are never tapped.
            if (target != null && target.isShown()) {
                System.out.println("== click " + clicks.poll());
                target.performClick();
            }
        }
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        printTexts(root, "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView(), "");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast " + ShadowToast.getTextOfLatestToast());
        }
        File png = new File(System.getProperty("start.png", "target/start.png"));
        // createBitmap throws for a zero size, so a root not yet laid out still gives a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The stream is closed by try-with-resources; the parent folder of the path must already
        // exist.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== window written to " + png.getAbsolutePath());
    }

    private static String findActivity(String simpleName) throws Exception {
        // The first manifest entry that matches wins when two packages share the simple name; no
        // match throws.
        for (android.content.pm.ActivityInfo info : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
                        android.content.pm.PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.endsWith("." + simpleName)) {
                return info.name;
            }
        }
        throw new IllegalArgumentException("no activity " + simpleName);
    }

    /** The view with the id, or else the first view whose text holds the token. */
    private static View find(View view, String token, int id) {
        // A nonzero id is matched alone and text is ignored; with 0, any TextView whose text
        // contains the token matches, Buttons included. The search is depth-first, parents before
        // children.
        if (id != 0 ? view.getId() == id
                : view instanceof TextView && ((TextView) view).getText().toString().contains(token)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), token, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void printTexts(View view, String indent) {
        // Views that are not VISIBLE are skipped with their whole subtree; empty texts are not
        // printed but their children are still walked, one space of indent per level.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent + " ");
            }
        }
    }
}
