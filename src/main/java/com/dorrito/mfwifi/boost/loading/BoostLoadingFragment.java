/*
 * Scan step of the boost flow. When the view is created it logs the page with the ref argument,
 * then lists packages other than this app that had foreground time in a usage-stats query covering
 * the last hour. It shows their count and names and, after one second, notifies the hosting
 * activity through BoostCallback. Without usage access, the query returns no stats, so the page
 * reports 0 apps.
 */
package com.dorrito.mfwifi.boost.loading;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.mfwifi.R;
import com.dorrito.mfwifi.boost.BoostCallback;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 加速准备：列出最近运行的应用（使用情况统计），然后通知宿主
 */
public class BoostLoadingFragment extends Fragment {

    public static final String TAG = "BoostLoadingFragment";

    public BoostLoadingFragment() {
        super(R.layout.fragment_tool_progress);
    }

    public static BoostLoadingFragment newInstance(String from, String ref) {
        BoostLoadingFragment fragment = new BoostLoadingFragment();
        Bundle args = new Bundle();
        args.putString("ref", ref);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        AnalyticsUtils.form2Ref("WiFiKey_tools_super_speed_scan_page", requireArguments().getString("ref"));
        ((TextView) view.findViewById(R.id.tv_title)).setText("正在扫描运行中的应用…");
        Set<String> apps = getRecentApps(requireContext());
        StringBuilder content = new StringBuilder("发现" + apps.size() + "个应用在运行");
        for (String app : apps) {
            content.append('\n').append(app);
        }
        ((TextView) view.findViewById(R.id.tv_content)).setText(content);
        // The callback is skipped if the fragment has been detached or the host does not implement
        // BoostCallback, because getActivity then returns null or another type.
        view.postDelayed(() -> {
            if (getActivity() instanceof BoostCallback) {
                ((BoostCallback) getActivity()).onBoostLoadingFinished();
            }
        }, 1000);
    }

    /**
     * 最近一小时用过的其他应用
     */
    private static Set<String> getRecentApps(Context context) {
        // A LinkedHashSet drops packages repeated across usage buckets while keeping the order in
        // which they were first seen.
        Set<String> apps = new LinkedHashSet<>();
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // With INTERVAL_DAILY, the buckets returned are those overlapping the last hour, so
        // foreground time may come from earlier in the same day. Any package with positive time in
        // any returned bucket is listed.
        List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - 60 * 60 * 1000L, now);
        if (stats != null) {
            for (UsageStats stat : stats) {
                // This app's own package is excluded, so the count covers only other apps.
                if (stat.getTotalTimeInForeground() > 0 && !stat.getPackageName().equals(context.getPackageName())) {
                    apps.add(stat.getPackageName());
                }
            }
        }
        return apps;
    }
}
