/*
 * Drives CpuCoolerActivity against a fake thermal directory in a temporary folder. The folder
 * replaces CpuCoolerScanningFragment's static sThermalDir and is swapped back in a finally block,
 * so other tests see the original. The zone's temp file holds millidegrees: 47000 shows as 47.0℃
 * at scan time. Rewriting it to 44600 while the cooldown fragment is showing yields a reported
 * drop of -2.4℃. A second start made right after, with "home_cpu_interval" set to 5, goes straight
 * to the result fragment with a different title.
 */
package com.dorrito.mfwifi.cpucooler;

import android.app.Activity;
import android.widget.TextView;

import com.dorrito.mfwifi.R;
import com.dorrito.mfwifi.cpucooler.cooldown.CpuCoolerCooldownFragment;
import com.dorrito.mfwifi.cpucooler.scanning.CpuCoolerScanningFragment;
import com.dorrito.mfwifi.generaltransition.GeneralTransitionFragment;
import com.dorrito.mfwifi.stub.StubServers;
import com.dorrito.mfwifi.util.ConfigApiUtil;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import static com.dorrito.mfwifi.Loop.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolerActivityTest {

    @Rule
    public TemporaryFolder thermal = new TemporaryFolder();

    @BeforeClass
    public static void servers() {
        StubServers.start();
    }

    private static void write(File file, String text) throws IOException {
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
    }

    private CpuCoolerActivity start() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CpuCoolerActivity.start(host, "main_grid_cpu_cooler", "WiFiKey_home_page");
        return Robolectric.buildActivity(CpuCoolerActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void coolingReportsTheDropAndASecondStartWithinTheIntervalShowsTheResultAtOnce() throws Exception {
        File zone = thermal.newFolder("thermal_zone0");
        File temp = new File(zone, "temp");
        write(temp, "47000\n");
        // A cooling-device folder sits beside the zone, following the sysfs thermal layout of
        // thermal_zoneN and cooling_deviceN entries.
        thermal.newFolder("cooling_device0");
        // Keeps the real directory so the finally block can restore it even if an assertion fails.
        Object real = ReflectionHelpers.getStaticField(CpuCoolerScanningFragment.class, "sThermalDir");
        ReflectionHelpers.setStaticField(CpuCoolerScanningFragment.class, "sThermalDir", thermal.getRoot());
        try {
            ConfigApiUtil.setIntParameter("home_cpu_interval", 5);
            CpuCoolerActivity activity = start();
            assertEquals("当前温度 47.0℃", text(activity, R.id.tv_content));
            until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof CpuCoolerCooldownFragment);
            // Written only after the cooldown fragment appears, so the end reading differs from
            // the start: 47000 − 44600 = 2400 millidegrees, shown as -2.4℃.
            write(temp, "44600\n");
            until(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof GeneralTransitionFragment);
            assertEquals("-2.4℃", text(activity, R.id.tv_title));
            assertEquals("让手机休息60秒，效果达到最佳", text(activity, R.id.tv_content));

            // Started again within the configured interval, so this run skips the scan and shows
            // the result title directly.
            CpuCoolerActivity again = start();
            until(() -> again.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof GeneralTransitionFragment);
            assertEquals("息屏静置一会儿效果更佳！", text(again, R.id.tv_title));
        } finally {
            ReflectionHelpers.setStaticField(CpuCoolerScanningFragment.class, "sThermalDir", real);
        }
    }
}
