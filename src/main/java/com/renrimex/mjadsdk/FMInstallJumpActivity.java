/*
 * Starts installing the APK named by the "filepath" extra straight away, with no prompt, and
 * closes itself in every case. An empty path or a missing file closes it without installing
 * anything.
 */
package com.renrimex.mjadsdk;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;

public class FMInstallJumpActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String filepath = getIntent().getStringExtra("filepath");

        if (StringUtils.isEmpty(filepath) || !FileUtils.isFileExists(filepath)) {
            finish();
            return;
        }

        AppUtils.installApp(filepath);
        finish();

    }
}
