/*
 * Base for feature pages. onCreate keeps the activity as mContext and logs the subclass's tag,
 * name and fragment flag, and the back key is routed to the overridable onBackPressedSupport.
 */
package com.dorrito.mfwifi.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dorrito.mfwifi.MainActivity;

/**
 * 功能页基类：返回键统一交给 onBackPressedSupport 处理
 */
public abstract class BaseTransitionActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Log.i(getTag(), getActivityName() + " onCreate, hasFragment=" + hasFragment());
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /**
     * 默认直接退出；从应用外打开（任务的根页面）时回到首页
     */
    public void onBackPressedSupport() {
        if (isNeedLaunchMain()) {
            // MainActivity is started before finish, so when this page is the task root the task
            // still has a screen to show.
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    /**
     * Subclasses can override this to force or to suppress the return to the home page.
     */
    public boolean isNeedLaunchMain() {
        return isTaskRoot();
    }

    protected void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    protected abstract String getTag();

    protected abstract String getActivityName();

    protected abstract boolean hasFragment();
}
