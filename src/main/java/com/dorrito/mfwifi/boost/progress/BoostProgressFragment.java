/*
 * Progress step of the boost flow. It takes the list of other apps from DeviceUtils, then a
 * self-reposting runnable raises progress by 5 every 50 ms. On each tick it calls
 * killBackgroundProcesses for the share of apps that matches the current percentage and updates
 * the bar, the percentage and the current package. At 100 it reports to the host through
 * BoostCallback. Twenty ticks make a run last about one second.
 */
package com.dorrito.mfwifi.boost.progress;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.mfwifi.R;
import com.dorrito.mfwifi.boost.BoostCallback;
import com.dorrito.mfwifi.util.DeviceUtils;

import java.util.List;

/**
 * 加速进行中：逐个结束其他应用的后台进程
 */
public class BoostProgressFragment extends Fragment {

    private static final String PAGE = "WiFiKey_tools_super_speed_ing_page";
    private List<String> mApps;
    private int mProgress;
    /**
     * mProgress climbs from 0 to 100 in steps of 5; mKilled counts how many entries of mApps have
     * already been handled.
     */
    private int mKilled;

    public BoostProgressFragment() {
        super(R.layout.fragment_tool_progress);
    }

    public static BoostProgressFragment newInstance(String from, String ref) {
        BoostProgressFragment fragment = new BoostProgressFragment();
        Bundle args = new Bundle();
        args.putString("ref", ref);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        AnalyticsUtils.form2Ref(PAGE, requireArguments().getString("ref"));
        mApps = DeviceUtils.getOtherApps(requireContext());
        ActivityManager am = (ActivityManager) requireContext().getSystemService(Context.ACTIVITY_SERVICE);
        TextView title = view.findViewById(R.id.tv_title);
        TextView content = view.findViewById(R.id.tv_content);
        ProgressBar progressBar = view.findViewById(R.id.pb_progress);
        progressBar.setIndeterminate(false);
        view.post(new Runnable() {
            @Override
            public void run() {
                mProgress += 5;
                // The loop handles apps up to floor(size × progress / 100). With 7 apps, progress
                // 15 gives 105/100 = 1 and 30 gives 2, while at 100 the bound equals the list
                // size, so every app is handled exactly once.
                for (; mKilled < mApps.size() * mProgress / 100; mKilled++) {
                    am.killBackgroundProcesses(mApps.get(mKilled));
                    // Only the last package handled in a tick stays on screen.
                    content.setText("正在加速 " + mApps.get(mKilled));
                }
                progressBar.setProgress(mProgress);
                title.setText(mProgress + "%");
                if (mProgress < 100) {
                    // Reposting continues until progress reaches 100, and then the host is told
                    // exactly once.
                    view.postDelayed(this, 50);
                } else if (getActivity() instanceof BoostCallback) {
                    ((BoostCallback) getActivity()).onBoostProgressFinished("boost_finish_page", PAGE);
                }
            }
        });
    }
}
