/*
 * Measures CPU temperature and hands it to the host. onViewCreated reads once, shows the value
 * with one decimal and passes the same value to onCpuCoolerScanningFinished after one second.
 * readTemperature is static so the cool-down page can measure again. It takes the hottest valid
 * reading from the kernel thermal zones and falls back to the battery temperature.
 */
package com.dorrito.mfwifi.cpucooler.scanning;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorrito.mfwifi.R;
import com.dorrito.mfwifi.cpucooler.CpuCoolerCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

/**
 * CPU温度检测
 */
public class CpuCoolerScanningFragment extends Fragment {

    /**
     * Each thermal_zoneN directory under this sysfs path holds a temp file.
     */
    private static File sThermalDir = new File("/sys/class/thermal");

    public CpuCoolerScanningFragment() {
        super(R.layout.fragment_tool_progress);
    }

    public static CpuCoolerScanningFragment newInstance(String from) {
        return new CpuCoolerScanningFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ((TextView) view.findViewById(R.id.tv_title)).setText("正在检测CPU温度…");
        // Read once before scheduling, so the text shown and the value sent to the host are
        // identical.
        double temperature = readTemperature(requireContext());
        ((TextView) view.findViewById(R.id.tv_content)).setText(String.format(Locale.ROOT, "当前温度 %.1f℃", temperature));
        view.postDelayed(() -> {
            if (getActivity() instanceof CpuCoolerCallback) {
                ((CpuCoolerCallback) getActivity()).onCpuCoolerScanningFinished(temperature);
            }
        }, 1000);
    }

    /**
     * 温度（℃）：各温区中的最高值，读不到时用电池温度
     */
    public static double readTemperature(Context context) {
        // 0 means no valid zone was found yet and leads to the battery fallback.
        double max = 0;
        // listFiles returns null when the directory is missing or unreadable, and the zone loop is
        // then skipped.
        File[] zones = sThermalDir.listFiles();
        if (zones != null) {
            for (File zone : zones) {
                if (!zone.getName().startsWith("thermal_zone")) {
                    continue;
                }
                try (BufferedReader reader = new BufferedReader(new FileReader(new File(zone, "temp")))) {
                    // An empty file makes readLine return null and trim throw; that exception and
                    // parse errors are both caught below.
                    double value = Double.parseDouble(reader.readLine().trim());
                    // 多数内核以千分之一度为单位
                    double celsius = value > 1000 ? value / 1000 : value;
                    // Values above 1000 are taken as millidegrees: 45000 becomes 45.0, while 45
                    // stays 45. Readings outside 0 to 150 are dropped.
                    if (celsius > 0 && celsius < 150) {
                        max = Math.max(max, celsius);
                    }
                } catch (Exception ignored) {
                    // 无法读取的温区
                }
            }
        }
        if (max > 0) {
            return max;
        }
        // Registering a null receiver for the sticky battery broadcast returns its last value
        // without registering anything.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // EXTRA_TEMPERATURE is in tenths of a degree, so 325 gives 32.5; with no broadcast the
        // result is 0.
        return battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0;
    }
}
