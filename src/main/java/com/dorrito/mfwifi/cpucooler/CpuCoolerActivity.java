/*
 * Runs the CPU cooling flow as one activity that swaps fragments in a single container: a scanning
 * page, then a cooldown page given the highest temperature, then a general result page. The
 * callbacks onCpuCoolerScanningFinished and onCpuCoolerCoolDownFinished drive these steps. When
 * the configured interval since the last run has not passed, scanning is skipped and the result
 * page shows at once. An ad is also requested, and if its view has loaded in time it is handed to
 * the result page. The first back press goes to AdsHelper instead of closing the activity.
 */
package com.dorrito.mfwifi.cpucooler;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import com.library.common.cache.SPUtils;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.utils.GuideSpUtil;
import com.dorrito.mfwifi.AD.AdsHelper;
import com.dorrito.mfwifi.App;
import com.dorrito.mfwifi.R;
import com.dorrito.mfwifi.base.BaseTransitionActivity;
import com.dorrito.mfwifi.boost.loading.BoostLoadingFragment;
import com.dorrito.mfwifi.constant.AdPosId;
import com.dorrito.mfwifi.cpucooler.cooldown.CpuCoolerCooldownFragment;
import com.dorrito.mfwifi.cpucooler.scanning.CpuCoolerScanningFragment;
import com.dorrito.mfwifi.databinding.CpuCoolerActivityBinding;
import com.dorrito.mfwifi.generaltransition.GeneralTransitionFragment;
import com.dorrito.mfwifi.util.ConfigApiUtil;
import com.dorrito.mfwifi.util.NotificationUtils;
import com.dorrito.mfwifi.util.ShowDialogUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * @description CPU降温页面
 */
public class CpuCoolerActivity extends BaseTransitionActivity implements CpuCoolerCallback {

    public static final String TAG = "CpuCoolerActivity";

    private CpuCoolerActivityBinding mBinding;

    /**
     * Created in onCreate from the from extra, before the layout is set, and added to the
     * container only on the scanning path.
     */
    private CpuCoolerScanningFragment mCpuCoolerScanningFragment;
    /**
     * Stays null until the request in fullScreenAD succeeds. Whatever it holds when cooling
     * finishes is passed to the result fragment.
     */
    private MJAdView fullResultAds;
    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    public static final int COOLER_MIN_INTERVAL = 5 * 60 * 1000;

    /**
     * Passed to AdsHelper.showBackAds on the first back press. It starts as the loading status and
     * becomes empty once cooling has finished.
     */
    private String status = AdsHelper.STATUS_LOADING;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The from extra is null when the activity was started through start(Context).
        mCpuCoolerScanningFragment = CpuCoolerScanningFragment.newInstance(getIntent().getStringExtra("com.dorrito.mfwifi.from"));
        //锁屏时也显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // The toolbar and fl_container used below come from this binding, so it must be set before
        // setupToolbar and the fragment swaps.
        mBinding = DataBindingUtil.setContentView(this, R.layout.cpu_cooler_activity);
        setupToolbar();
        // 间隔未到时直接显示降温完成页
        if(!ConfigApiUtil.isTimeOut(this,"home_cpu_cooler_btn_time", ConfigApiUtil.getIntParameter("home_cpu_interval"))) {
            // Only an entry from the main grid is renamed. Any other value, including the lock
            // screen one checked in isNeedLaunchMain, passes through unchanged. The rename happens
            // before the call below, so the result page receives the new value.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("com.dorrito.mfwifi.from")) && "main_grid_cpu_cooler".equals(getIntent().getStringExtra("com.dorrito.mfwifi.from"))) {
                getIntent().putExtra("com.dorrito.mfwifi.from", "cpu_cooler_cooler_finish_page");
            }
            // A zero delta selects the rest hint in onCpuCoolerCoolDownFinished. This runs before
            // fullScreenAD is called, so on this path the result fragment gets a null ad view.
            onCpuCoolerCoolDownFinished(0, "WiFiKey_tools_cpu_cool_done_page");
        }else {
            setupCpuCoolerScanningFragment();
        }
        setStatusBarColor(getResources().getColor(R.color.common_light_green_color));

        fullScreenAD();
    }

    private void setupToolbar() {
        mBinding.toolbar.setTitle(R.string.cpu_cooler_title);
        // View elevation exists only from Lollipop on, so the call is guarded for older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBinding.toolbar.setElevation(0);
        }
        setSupportActionBar(mBinding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        mBinding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The up arrow goes through the same back-press counting as the system back key.
                onBackPressedSupport();
            }
        });
        AnalyticsUtils.form2Ref("WiFiKey_tools_cpu_cool_scan_page", getIntent().getStringExtra("ref"));
    }


    private void setupCpuCoolerScanningFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // A new scanning fragment is made in every onCreate, so isAdded alone is false after
        // recreation. The tag lookup finds a fragment already restored by the FragmentManager and
        // avoids adding a second one.
        if (!mCpuCoolerScanningFragment.isAdded() && fm.findFragmentByTag(BoostLoadingFragment.TAG) == null) {
            fm.beginTransaction().replace(R.id.fl_container, mCpuCoolerScanningFragment, BoostLoadingFragment.TAG).commit();
        }
        AnalyticsUtils.log3("WiFiKey_tools_cpu_cool_detection");
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * 来自锁屏时不返回首页
     */
    @Override
    public boolean isNeedLaunchMain() {
        if ("lock_screen_cpu_cooler".equals(getIntent().getStringExtra("com.dorrito.mfwifi.from"))) {
            return false;
        }
        return super.isNeedLaunchMain();
    }

    @Override
    public void onCpuCoolerScanningFinished(double maxTemperature) {
        // Renames the main grid entry to the finish page value for the cooldown and result pages;
        // the skip path in onCreate uses a different value.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("com.dorrito.mfwifi.from")) && "main_grid_cpu_cooler".equals(getIntent().getStringExtra("com.dorrito.mfwifi.from"))){
            getIntent().putExtra("com.dorrito.mfwifi.from","cpu_cooler_finish_page");
        }
        FragmentManager fm = getSupportFragmentManager();
        // commitAllowingStateLoss lets the swap go ahead even after the activity state was saved,
        // but the change is then lost if the activity is restored from that state.
        fm.beginTransaction().replace(R.id.fl_container, CpuCoolerCooldownFragment.newInstance(maxTemperature, getIntent().getStringExtra("com.dorrito.mfwifi.from"), "WiFiKey_tools_cpu_cool_scan_page")).commitAllowingStateLoss();
    }

    @Override
    public void onCpuCoolerCoolDownFinished(float deltaTemperature, String ref) {
        // The pattern keeps at most one decimal and drops trailing zeros: 3.46 gives "-3.5℃" and
        // 2.0 gives "-2℃". The unit follows key_is_celsius_unit and is Celsius when that key was
        // never stored.
        DecimalFormat formatter = new DecimalFormat("#.#");
        String deltaDegree = "-" + formatter.format(deltaTemperature) + (SPUtils.getInstance().getBoolean("key_is_celsius_unit", true) ? "℃" : "℉");
        String description = "让手机休息60秒，效果达到最佳";
        // This is an exact float comparison. The skip path passes 0, so it gets the rest hint and
        // an empty description.
        if (deltaTemperature == 0) {
            deltaDegree = "息屏静置一会儿效果更佳！";
            description = "";
        }
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.fl_container, GeneralTransitionFragment.newInstance2(
                deltaDegree,
                description,
                getIntent().getStringExtra("com.dorrito.mfwifi.from"), fullResultAds
                ,ref)).commitAllowingStateLoss();

        // Records under cpu_run_time when this run finished.
        GuideSpUtil.getInstance(getApplicationContext()).setLong("cpu_run_time", System.currentTimeMillis());
        try {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = NotificationUtils.getInstance().createNotification2();
            // Posting with id 101 replaces any notification already shown under that id. Any
            // exception here is printed and ignored, so the result page committed above still
            // shows.
            notificationManager.notify(101, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
        status = "";
    }

    public static void start(Context context) {
        // Passes a null from and an empty ref, so none of the checks based on from apply.
        start(context, null, "");
    }

    public static void start(Context context, String from, String ref) {
        Intent intent = new Intent(context, CpuCoolerActivity.class);
        intent.putExtra("com.dorrito.mfwifi.from", from);
        intent.putExtra("ref", ref);
        // The source extra is set only when the context is an Activity; other contexts leave it
        // out.
        if (context instanceof Activity) {
            intent.putExtra("source", ((Activity) context).getClass().getName());
        }
        context.startActivity(intent);
    }

    /**
     * Counts back presses for this activity instance. Only the increment below changes it, so
     * every press after the first goes to the default back handling.
     */
    private int backCount = 0;

    @Override
    public void onBackPressedSupport() {
        backCount++;
        // On the first press the count goes from 0 to 1, which is not above 1, so AdsHelper gets
        // the current status and the message. On the second press the count is 2 and the activity
        // goes back.
        if (backCount > 1) {
            super.onBackPressedSupport();
        } else {
            AdsHelper.showBackAds(this, mBinding.flContainer, status, "正在CPU降温中，请稍后");
        }
    }

    private void fullScreenAD() {
        // Uses FUNCTION_MODULE, one of the ids listed in AdPosId.AD_VIP_BLOCKED_IDS.
        MJAdConfig.Builder builder = new MJAdConfig.Builder().activity(this).posId(AdPosId.FUNCTION_MODULE);
        App.showAd(builder, new MJAdListener() {
            @Override
            public void onAdLoadFail(ErrorModel errorEntity) {
                super.onAdLoadFail(errorEntity);
                Log.i("Ads", getClass().getSimpleName() + "onAdLoadFail");
            }

            @Override
            public void onAdLoadSuccess(List<MJAdView> mjAdViewList) {
                Log.i("Ads", "GeneralTransitionFragment_onAdLoadSuccess");
                // Only the first view of a non-empty list is kept. A null or empty list leaves
                // fullResultAds as it was.
                if (mjAdViewList != null && mjAdViewList.size() > 0) {
                    fullResultAds = mjAdViewList.get(0);
                }
            }

            @Override
            public void onAdDismiss(MJAdView adView) {
                super.onAdDismiss(adView);
                Log.i("Ads", getClass().getSimpleName() + "onAdDismiss");
                ShowDialogUtil.showWallDialog(mContext);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        });
        // Loads the back-press ads through the same AdsHelper that onBackPressedSupport calls on
        // the first press.
        AdsHelper.loadBackAds(this);
    }

    @Override
    protected boolean hasFragment() {
        // Tells the base activity that this screen shows its content through fragments in
        // fl_container.
        return true;
    }

    @Override
    protected String getActivityName() {
        return "CpuCoolerPage";
    }
}
