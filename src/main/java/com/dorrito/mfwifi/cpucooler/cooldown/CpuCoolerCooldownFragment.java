/*
 * Runs the cool-down step. It asks the system to kill the background processes of every non-system
 * app other than this one, waits two seconds, reads the temperature again and reports the drop to
 * the host activity. The starting temperature comes from the arguments set by newInstance.
 */
package com.dorrito.mfwifi.cpucooler.cooldown;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.mfwifi.R;
import com.dorrito.mfwifi.cpucooler.CpuCoolerCallback;
import com.dorrito.mfwifi.cpucooler.scanning.CpuCoolerScanningFragment;
import com.dorrito.mfwifi.util.DeviceUtils;

/**
 * CPU降温：结束其他应用的后台进程，稍后再测温度，报告降了多少
 */
public class CpuCoolerCooldownFragment extends Fragment {

    /**
     * The same page name goes to analytics and to the finish callback.
     */
    private static final String PAGE = "WiFiKey_tools_cpu_cool_ing_page";

    public CpuCoolerCooldownFragment() {
        super(R.layout.fragment_tool_progress);
    }

    public static CpuCoolerCooldownFragment newInstance(double maxTemperature, String from, String ref) {
        CpuCoolerCooldownFragment fragment = new CpuCoolerCooldownFragment();
        Bundle args = new Bundle();
        args.putDouble("max_temperature", maxTemperature);
        args.putString("ref", ref);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        AnalyticsUtils.form2Ref(PAGE, requireArguments().getString("ref"));
        ((TextView) view.findViewById(R.id.tv_title)).setText("正在降温…");
        ((TextView) view.findViewById(R.id.tv_content)).setText("正在结束耗电的后台应用");
        ActivityManager am = (ActivityManager) requireContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (String app : DeviceUtils.getOtherApps(requireContext())) {
            // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and is called
            // once per package from getOtherApps.
            am.killBackgroundProcesses(app);
        }
        // getDouble returns 0.0 when the key is missing; the drop is then negative and clamped to
        // 0 below.
        double maxTemperature = requireArguments().getDouble("max_temperature");
        view.postDelayed(() -> {
            if (getActivity() instanceof CpuCoolerCallback) {
                // Example: 45.0 before and 42.5 after reports 2.5, while 40.0 before and 41.0
                // after reports 0 because of Math.max.
                double drop = maxTemperature - CpuCoolerScanningFragment.readTemperature(requireContext());
                ((CpuCoolerCallback) getActivity()).onCpuCoolerCoolDownFinished((float) Math.max(0, drop), PAGE);
            }
        }, 2000);
    }
}
