/*
 * mGuided records that onCreate sent the user to the usage-access settings. onResume checks the
 * permission each time the page comes back and, once access is granted, clears the flag before
 * calling onUsageAccess, so the callback fires only once. If access was already granted at
 * creation, this class never calls onUsageAccess.
 */
package com.dorrito.mfwifi.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dorrito.mfwifi.ashelp.util.JumpPermissionUtils;
import com.dorrito.mfwifi.util.UsagePermissionUtils;

/**
 * 需要使用情况访问权限的页面：没有权限时引导到设置页，带着权限回来后调用一次 onUsageAccess
 */
public abstract class BaseUsagePermissionActivity extends BaseTransitionActivity {

    private boolean mGuided;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!UsagePermissionUtils.isUsageAccess()) {
            mGuided = true;
            JumpPermissionUtils.getInstance(this).toUsage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGuided && UsagePermissionUtils.isUsageAccess()) {
            mGuided = false;
            onUsageAccess();
        }
    }

    public abstract void onUsageAccess();
}
