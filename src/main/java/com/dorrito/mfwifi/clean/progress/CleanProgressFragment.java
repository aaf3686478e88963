/*
 * Shows the cleaning screen with the size chosen for deletion, runs CleanMaster's clean on a
 * worker thread, and then tells the host activity on the main thread that cleaning has finished.
 * The size shown comes from getSelectedSize, so the scanning page must set it before this fragment
 * is created.
 */
package com.dorrito.mfwifi.clean.progress;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.mfwifi.R;
import com.dorrito.mfwifi.clean.CleanCallback;
import com.sdk.clean.CleanMaster;

/**
 * 清理中：删除所选类别的垃圾文件
 */
public class CleanProgressFragment extends Fragment {

    /**
     * The no-arg constructor gives the shared progress layout so the framework can recreate the
     * fragment; arguments come only from newInstance.
     */
    public CleanProgressFragment() {
        super(R.layout.fragment_tool_progress);
    }

    public static CleanProgressFragment newInstance(String ref) {
        CleanProgressFragment fragment = new CleanProgressFragment();
        Bundle args = new Bundle();
        args.putString("ref", ref);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // requireArguments throws if the fragment was built without newInstance.
        AnalyticsUtils.form2Ref("WiFiKey_tools_clean_ing_page", requireArguments().getString("ref"));
        ((TextView) view.findViewById(R.id.tv_title)).setText("正在清理…");
        ((TextView) view.findViewById(R.id.tv_content)).setText(
                Formatter.formatFileSize(requireContext(), CleanMaster.getInstance().getSelectedSize()));
        // Deleting files may block, so clean runs off the main thread; view.post moves the
        // callback back onto the UI thread.
        new Thread(() -> {
            CleanMaster.getInstance().clean();
            view.post(() -> {
                // getActivity is null once the fragment is detached, so the instanceof check then
                // skips the callback.
                if (getActivity() instanceof CleanCallback) {
                    ((CleanCallback) getActivity()).onCleanProgressFinished();
                }
            });
        }).start();
    }
}
