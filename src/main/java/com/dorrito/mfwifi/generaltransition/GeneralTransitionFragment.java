/*
 * Result page shared by the boost, clean and cool-down flows. newInstance2 passes a fixed title
 * and description. newInstance3 passes a host tag, and the text is then built in onViewCreated:
 * the clean flow shows the selected size from CleanMaster, and the boost flow shows current
 * available memory. The page shows a passed-in result ad and an info ad, and a CleanBackEvent on
 * EventBus tears the result ad down. Registration happens in onViewCreated and is undone in
 * onDestroyView.
 */
package com.dorrito.mfwifi.generaltransition;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.mfwifi.AD.AdsHelper;
import com.dorrito.mfwifi.R;
import com.dorrito.mfwifi.boost.BoostActivity;
import com.dorrito.mfwifi.clean.CleanActivity;
import com.dorrito.mfwifi.event.CleanBackEvent;
import com.renrimex.mjadsdk.view.MJAdView;
import com.sdk.clean.CleanMaster;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 结果页：显示加速、清理、降温的结果和广告
 */
public class GeneralTransitionFragment extends Fragment {

    /**
     * 广告对象不能放进 Bundle，随实例保存
     */
    private MJAdView mFullResultAds;
    /**
     * The result ad is shown into this container, which is kept so it can be emptied when the ad
     * is destroyed.
     */
    private ViewGroup mAdContainer;

    public GeneralTransitionFragment() {
        super(R.layout.fragment_general_transition);
    }

    public static GeneralTransitionFragment newInstance3(String hostTag, String from, MJAdView fullResultAds, String ref) {
        Bundle args = new Bundle();
        args.putString("host_tag", hostTag);
        return newInstance(args, from, fullResultAds, ref);
    }

    public static GeneralTransitionFragment newInstance2(String title, String description, String from, MJAdView fullResultAds, String ref) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("description", description);
        return newInstance(args, from, fullResultAds, ref);
    }

    /**
     * After the system recreates the fragment this field is null, which onViewCreated and
     * onCleanBackEvent both check.
     */
    private static GeneralTransitionFragment newInstance(Bundle args, String from, MJAdView fullResultAds, String ref) {
        GeneralTransitionFragment fragment = new GeneralTransitionFragment();
        args.putString("from", from);
        args.putString("ref", ref);
        fragment.setArguments(args);
        fragment.mFullResultAds = fullResultAds;
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AnalyticsUtils.form2Ref("WiFiKey_tools_result_page", args.getString("ref"));
        String title = args.getString("title");
        String description = args.getString("description");
        String hostTag = args.getString("host_tag");
        // Calling equals on the constant lets a null tag from newInstance2 fall through and keep
        // the title and description from the arguments.
        if (CleanActivity.TAG.equals(hostTag)) {
            long size = CleanMaster.getInstance().getSelectedSize();
            // A selected size of 0 gives the clean-phone title; any other size is formatted with
            // Formatter.formatFileSize.
            title = size > 0 ? "已清理" + Formatter.formatFileSize(requireContext(), size) : "手机很干净";
            description = "垃圾清理完成";
        } else if (BoostActivity.TAG.equals(hostTag)) {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ((ActivityManager) requireContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
            title = "加速完成";
            description = "当前可用内存 " + Formatter.formatFileSize(requireContext(), info.availMem);
        }
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_content)).setText(description);
        mAdContainer = view.findViewById(R.id.fl_ad);
        if (mFullResultAds != null) {
            mFullResultAds.show(mAdContainer);
        }
        AdsHelper.getInstance().fullScreenInfoAds(requireActivity(), view.findViewById(R.id.fl_info_ad), args.getString("from"));
        // onCleanBackEvent uses mAdContainer, so registration must stay after the container is
        // looked up.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCleanBackEvent(CleanBackEvent event) {
        // The null check and the reset below make a second event do nothing instead of destroying
        // the ad twice.
        if (mFullResultAds != null) {
            mAdContainer.removeAllViews();
            mFullResultAds.destroy();
            mFullResultAds = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // EventBus throws if an object registers twice, so the next onViewCreated depends on this
        // unregister.
        EventBus.getDefault().unregister(this);
    }
}
