/*
 * Shows an install prompt for the APK whose path arrives in the "filepath" extra. The package is
 * parsed for its name and icon, the install button hands the file to the system installer, and the
 * close icon dismisses the screen. An empty path, a missing file or a package that cannot be
 * parsed closes the screen before anything is shown.
 */
package com.renrimex.mjadsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;

public class FMInstallActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_install);

        Button btn_install = findViewById(R.id.btn_install);
        TextView tv_name = findViewById(R.id.tv_name);
        ImageView iv_icon = findViewById(R.id.iv_icon);
        ImageView iv_close = findViewById(R.id.iv_close);

        String filepath = getIntent().getStringExtra("filepath");
        if (StringUtils.isEmpty(filepath) || !FileUtils.isFileExists(filepath)) {
            finish();
            return;
        }

        AppUtils.AppInfo appInfo = AppUtils.getApkInfo(filepath);
        if (appInfo == null) {
            finish();
            return;
        }


        // A failure reading the label is ignored, and the text view keeps whatever the layout gave
        // it.
        try {
            tv_name.setText(appInfo.getName());
        } catch (Exception e) {
        }


        // If the icon cannot be loaded, the image view is hidden rather than left blank.
        try {
            iv_icon.setImageDrawable(appInfo.getIcon());
        } catch (Exception e) {
            iv_icon.setVisibility(View.GONE);
        }

        btn_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() follows right away, so this screen does not wait for the installer's
                // result.
                AppUtils.installApp(filepath);
                finish();
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Back is ignored, so only the install button or the close icon leaves this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
