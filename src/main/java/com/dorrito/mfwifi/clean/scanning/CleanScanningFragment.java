/*
 * Lists junk categories as checkboxes with a total size, then hands off to the clean page.
 * onViewCreated reuses CleanMaster's cached category list when it is not empty; otherwise it scans
 * on a worker thread and posts the result back. The one-key button stays disabled until showResult
 * runs. Each checkbox writes straight into its RubbishCategory's selected flag, and clickOneKey
 * sums the selected sizes into CleanMaster so the progress and result pages can read them. The
 * static CleanActivity.cleanNum gets the formatted total, or stays empty when the total is 0.
 */
package com.dorrito.mfwifi.clean.scanning;

import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorrito.mfwifi.R;
import com.dorrito.mfwifi.clean.CleanActivity;
import com.dorrito.mfwifi.clean.CleanCallback;
import com.sdk.clean.CleanMaster;
import com.sdk.clean.model.RubbishCategory;

import java.util.List;

/**
 * 垃圾扫描：扫描（或显示缓存的扫描结果），按类别列出，可勾选后一键清理
 */
public class CleanScanningFragment extends Fragment {

    private TextView mTitle;
    private TextView mContent;
    private LinearLayout mCategories;
    private View mOneKey;

    public CleanScanningFragment() {
        super(R.layout.fragment_clean_scanning);
    }

    public static CleanScanningFragment newInstance() {
        return new CleanScanningFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mTitle = view.findViewById(R.id.tv_title);
        mContent = view.findViewById(R.id.tv_content);
        mCategories = view.findViewById(R.id.ll_categories);
        mOneKey = view.findViewById(R.id.btn_one_key);
        mOneKey.setOnClickListener(v -> clickOneKey());
        // Resetting first keeps a total from an earlier visit from surviving a scan that finds
        // nothing.
        CleanActivity.cleanNum = "";
        List<RubbishCategory> cache = CleanMaster.getInstance().getRubbishCategorylist();
        // A non-empty cache skips scanning entirely, so the button is never disabled on this path.
        if (!cache.isEmpty()) {
            showResult(cache);
            return;
        }
        mOneKey.setEnabled(false);
        mContent.setText("正在扫描…");
        // The application context is captured so the worker thread holds no reference to the
        // activity.
        Context context = requireContext().getApplicationContext();
        new Thread(() -> {
            List<RubbishCategory> result = CleanMaster.getInstance().scan(context);
            view.post(() -> {
                // showResult calls requireContext, which throws once the fragment is removed, so a
                // scan that finishes late is dropped.
                if (isAdded()) {
                    showResult(result);
                }
            });
        }).start();
    }

    private void showResult(List<RubbishCategory> list) {
        long total = 0;
        // Clearing old rows lets a repeated call replace the list instead of appending to it.
        mCategories.removeAllViews();
        for (RubbishCategory category : list) {
            total += category.getSize();
            CheckBox item = new CheckBox(requireContext());
            item.setText(category.getName() + "  " + Formatter.formatFileSize(requireContext(), category.getSize()));
            item.setChecked(category.isSelected());
            // The listener changes the shared category object, so clickOneKey reads the selection
            // back from CleanMaster, not from the views.
            item.setOnCheckedChangeListener((button, checked) -> category.setSelected(checked));
            mCategories.addView(item);
        }
        mTitle.setText(Formatter.formatFileSize(requireContext(), total));
        mContent.setText(list.isEmpty() ? "手机很干净" : "发现垃圾");
        // Example: categories of 3 MB and 0 B give a total of 3 MB, so cleanNum is set; an empty
        // list gives 0 and cleanNum stays empty.
        if (total > 0) {
            CleanActivity.cleanNum = Formatter.formatFileSize(requireContext(), total);
        }
        mOneKey.setEnabled(true);
    }

    /**
     * 一键清理：记下所选垃圾的大小，交给清理页
     */
    public void clickOneKey() {
        // Sums over CleanMaster's list: selected 3 MB and 5 MB plus an unselected 2 MB give 8 MB.
        long selected = 0;
        for (RubbishCategory category : CleanMaster.getInstance().getRubbishCategorylist()) {
            if (category.isSelected()) {
                selected += category.getSize();
            }
        }
        CleanMaster.getInstance().setSelectedSize(selected);
        if (getActivity() instanceof CleanCallback) {
            ((CleanCallback) getActivity()).onCleanScanningFinished();
        }
    }
}
