/*
 * Runs a junk-cleaning flow inside one container, swapping a scanning fragment, a progress
 * fragment and a transition (result) fragment. onCreate sets up the toolbar, then routes
 * setupFragment through a storage-write permission check, so nothing is shown until that
 * permission is held or granted. setupFragment preloads two ads and picks the first screen from a
 * configured rescan interval and CleanMaster's cached rubbish list. The fragments report back
 * through CleanCallback: scanning done leads to progress, and progress done leads to the
 * transition screen. whichFragment records the current stage, and onBackPressedSupport uses it to
 * choose between a back ad, a continue-cleaning dialog, a toast or finishing.
 */
package com.dorrito.mfwifi.clean;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.library.common.LogUtils;
import com.library.common.app.NetworkUtils;
import com.library.common.cache.SPUtils;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.sdk.clean.CleanMaster;
import com.sdk.clean.model.RubbishCategory;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.utils.AdsSpUtil;
import com.dorrito.lock.utils.GuideSpUtil;
import com.dorrito.mfwifi.AD.AdsHelper;
import com.dorrito.mfwifi.App;
import com.dorrito.mfwifi.R;
import com.dorrito.mfwifi.base.BaseTransitionActivity;
import com.dorrito.mfwifi.clean.progress.CleanProgressFragment;
import com.dorrito.mfwifi.clean.scanning.CleanScanningFragment;
import com.dorrito.mfwifi.databinding.CleanActivityBinding;
import com.dorrito.mfwifi.dialog.CleanBackDialog;
import com.dorrito.mfwifi.event.CleanBackEvent;
import com.dorrito.mfwifi.generaltransition.GeneralTransitionFragment;
import com.dorrito.mfwifi.util.CleaningRuleConfig;
import com.dorrito.mfwifi.util.ConfigApiUtil;
import com.dorrito.mfwifi.util.NotificationUtils;
import com.dorrito.mfwifi.util.RxBus;
import com.dorrito.mfwifi.util.ShowDialogUtil;
import com.dorrito.mfwifi.util.ToastUitl;

import es.dmoral.toasty.Toasty;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 垃圾清理
 */

@RuntimePermissions
public class CleanActivity extends BaseTransitionActivity implements CleanCallback {

    /**
     * Used as the log tag and returned by getTag, and passed to the transition fragment as its
     * source.
     */
    public static final String TAG = CleanActivity.class.getSimpleName();
    private CleanActivityBinding mBinding;
    /**
     * Back-press ad from loadBackAds; when non-null, a back press shows it over the container
     * instead of finishing at once.
     */
    private MJAdView mjAdView;
    /**
     * Full-screen ad from fullScreenAD, handed to the transition fragment; it is still null if it
     * has not loaded by the time setupTransitionFragment runs.
     */
    private MJAdView fullResultAds;
    private CleanScanningFragment mCleanScanningFragment;
    /**
     * Stage marker holding "CleanScan", "CleanProgress" or "CleanTransition"; each setup method
     * sets it and onBackPressedSupport branches on it.
     */
    private String whichFragment = "CleanScan";
    /**
     * Counts back presses in the stages that can show the back ad, so a later press can finish
     * without showing the ad again.
     */
    private int backCount = 0;

    /**
     * Static junk-size text shared across instances; when it is empty, a back press on the scan
     * stage skips the continue-cleaning dialog.
     */
    public static String cleanNum = "";//垃圾总大小

    /**
     * Static; set by the three-argument start and overwritten with a fixed page name in
     * setupTransitionFragment.
     */
    private static String refer;

    /**
     * Launches with a fixed "from" value and no "ref" extra, so later reads of "ref" get null.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CleanActivity.class);
        intent.putExtra("com.dorrito.mfwifi.from", "main_drawer_junk_files");
        context.startActivity(intent);
    }

    /**
     * Also stores the launching Activity's class name as "source" when the context is an Activity,
     * and keeps refer in the static field.
     */
    public static void start(Context context, String from, String refer) {
        Intent intent = new Intent(context, CleanActivity.class);
        intent.putExtra("com.dorrito.mfwifi.from", from);
        intent.putExtra("ref", refer);
        if (context instanceof Activity) {
            intent.putExtra("source", ((Activity) context).getClass().getName());
        }

        CleanActivity.refer = refer;

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this,R.layout.clean_activity);
        setupToolbar();
        CleanActivityPermissionsDispatcher.setupFragmentWithPermissionCheck(this);
    }

    private void setupToolbar() {
        mBinding.toolbar.setTitle(R.string.junk_files_title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBinding.toolbar.setElevation(0);
        }
        setSupportActionBar(mBinding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        boolean isFromHomeOneKey = "home_one_key_clean".equals(getIntent().getStringExtra("com.dorrito.mfwifi.from"));
        boolean isFromOngoingGarbage = "ongoing_garbage".equals(getIntent().getStringExtra("com.dorrito.mfwifi.from"));
        // The "ref" extra is null when the one-argument start was used.
        AnalyticsUtils.form2Ref("WiFiKey_tools_clean_select_page", getIntent().getStringExtra("ref"));
        // The toolbar arrow goes through the same stage-dependent back logic as the system back
        // key.
        mBinding.toolbar.setNavigationOnClickListener(v -> {
            onBackPressedSupport();
        });
    }


    /**
     * Called only by CleanActivityPermissionsDispatcher once the storage-write permission is held
     * or has just been granted.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void setupFragment() {
        // Both ad requests start before a fragment is chosen, so they can finish loading while the
        // first screen is visible.
        fullScreenAD();
        loadBackAds();



        // needScan comes from ConfigApiUtil, using the configured "home_clean_interval" value and
        // the "home_clean_btn_time" key.
        int timeOut = ConfigApiUtil.getIntParameter("home_clean_interval");
        boolean needScan = ConfigApiUtil.isTimeOut(this, "home_clean_btn_time", timeOut);
        if (needScan) {
            LogUtils.d("setupFragment needScan: true, start scan");
            setupCleanScanningFragment();
        } else {
            // With no rescan due, the cached category list decides: if it is null or empty, go
            // straight to the result screen; otherwise the scanning fragment is shown again.
            List<RubbishCategory> cacheList = CleanMaster.getInstance().getRubbishCategorylist();
            if (cacheList == null || cacheList.isEmpty()) {
                LogUtils.d("setupFragment needScan: false, no cache");
                // Relabels the source passed on to the result screen, unless it is null, empty or
                // the phone-info entry value.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("com.dorrito.mfwifi.from"))) {
                    if (!"phone_info_status_junk_files".equals(getIntent().getStringExtra("com.dorrito.mfwifi.from"))) {
                        getIntent().putExtra("com.dorrito.mfwifi.from", "rubbish_clean_clooler_finish_page");
                    }
                }
                // The selected size is reset to 0 before the result screen, because nothing was
                // scanned in this session.
                CleanMaster.getInstance().setSelectedSize(0L);
                setupTransitionFragment();
            } else {
                LogUtils.d("setupFragment needScan: false, show cache list");
                setupCleanScanningFragment();
            }
        }
    }

    /**
     * Drops any earlier back ad, then requests a new one only when the network is connected and
     * the back-ad switch is on; otherwise mjAdView stays null and back simply finishes.
     */
    public void loadBackAds() {
        if (mjAdView != null) {
            mjAdView = null;
        }

        if (!NetworkUtils.isConnected()) {
            return;
        }

        if (!AdsHelper.getFunctionBackAdSwitch(this)) {
            return;
        }

        // Loading is asynchronous; only the first view of a successful result is kept.
        App.showAd(new MJAdConfig.Builder().activity(this).posId("90599989")
                .layout(R.layout.item_result_back_ad).isSdkContainer(true), new MJAdListener() {

            @Override
            public void onAdLoadSuccess(List<MJAdView> list) {
                Log.i("Ads", "GeneralTransitionFragment_onAdLoadSuccess");
                if (list != null && list.size() > 0) {
                    CleanActivity.this.mjAdView = list.get(0);
                }
            }

            @Override
            public void onAdLoadFail(ErrorModel errorModel) {
                super.onAdLoadFail(errorModel);
                System.out.println(errorModel.message + "_" + errorModel.code);
            }

            // Clicking the shown back ad destroys it and closes the activity.
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (CleanActivity.this.mjAdView != null) {
                    CleanActivity.this.mjAdView.destroy();
                    CleanActivity.this.finish();
                }
            }

            @Override
            public void onAdCustomView(final View adView) {
                super.onAdCustomView(adView);
                Button yesButton = adView.findViewById(R.id.btn_button);
                Button closeButton = adView.findViewById(R.id.btn_button1);
                if (yesButton != null) {
                    yesButton.setText("是");
                }
                if (closeButton != null) {
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MJAdView) adView.getParent()).destroy();
                            CleanActivity.this.mjAdView = null;
                            CleanActivity.this.finish();
                        }
                    });
                }
            }

            // Once a shown back ad is dismissed, the activity ends, so showing it always leads to
            // leaving.
            @Override
            public void onAdDismiss(MJAdView adView) {
                super.onAdDismiss(adView);
                Log.i("Ads", "GeneralTransitionFragment_onAdDismiss");
                CleanActivity.this.finish();
            }

            // Bumps a shared show counter and stores the next allowed show time as now plus the
            // interval; with the default 3 minutes that is 3*60*1000 = 180000 ms ahead.
            @Override
            public void onAdShow() {
                super.onAdShow();
                int showCount = AdsSpUtil.getInstance(CleanActivity.this).getInt("main_func_i_n", 0);
                long interval = SPUtils.getInstance().getInt("main_ad_interval", 3) * 60 * 1000L;
                AdsSpUtil.getInstance(CleanActivity.this).setInt("main_func_i_n", showCount + 1);
                AdsSpUtil.getInstance(CleanActivity.this).setLong("main_func_n_t", System.currentTimeMillis() + interval);
            }
        });
    }

    /**
     * Forwards the result so the dispatcher can run setupFragment on grant, or route a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CleanActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The dialog cannot be cancelled, so the user must pick: allow re-requests the permission
     * through request.proceed, and deny leads to showDeniedForSdcard through request.cancel.
     */
    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showRationaleForSdcard(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.permission_rationale_button_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.permission_rationale_button_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@NonNull DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage(R.string.permission_rationale_storage)
                .show();
    }

    /**
     * Without the permission no fragment is ever placed, so the activity closes after the toast.
     */
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showDeniedForSdcard() {
        Toasty.warning(this, R.string.permission_storage_denied).show();
        finish();
    }

    /**
     * Reached when the system will no longer show the prompt; the activity closes just as it does
     * on a plain denial.
     */
    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showNeverAskForSdcard() {
        Toasty.error(this, R.string.permission_storage_never_ask_again).show();
        finish();
    }


    @Override
    protected boolean hasFragment() {
        return true;
    }

    /**
     * On the scan stage with no junk size, the first press shows the loaded back ad and a second
     * press finishes. With a size, a dialog offers to continue cleaning. The transition stage
     * first posts CleanBackEvent. The progress stage only toasts.
     */
    @Override
    public void onBackPressedSupport() {
        if (whichFragment.equals("CleanScan")) {
            if (TextUtils.isEmpty(CleanActivity.cleanNum)) {
                backCount++;
                if (backCount > 1) {
                    finish();
                    return;
                }
                // The ad's own close or dismiss handlers finish the activity later.
                if (mjAdView != null) {
                    mjAdView.show(mBinding.flContainer);
                    return;
                }
                finish();
            } else {
                CleanBackDialog dialog = new CleanBackDialog(this, CleanActivity.cleanNum + "垃圾未清理，垃圾过多会造成手机卡顿，是否继续清理？");
                dialog.setOnCleanBackDialogListener(new CleanBackDialog.OnCleanBackDialogListener() {
                    @Override
                    public void onLeftClick() {
                        AnalyticsUtils.log2("ljql_5");
                        dialog.dismiss();
                        CleanActivity.this.finish();
                    }

                    @Override
                    public void onRightClick() {
                        AnalyticsUtils.log2("ljql_6");
                        AnalyticsUtils.log3("WiFiKey_tools_clean_continue_dialog_ok");
                        // The fragment is looked up at click time, and the one-key clean is
                        // triggered only if the container still holds the scanning fragment.
                        Fragment fragment = CleanActivity.this.getSupportFragmentManager().findFragmentById(R.id.fl_container);
                        if (fragment instanceof CleanScanningFragment) {
                            CleanActivity.this.mCleanScanningFragment = (CleanScanningFragment) fragment;
                            CleanActivity.this.mCleanScanningFragment.clickOneKey();
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
                AnalyticsUtils.log2("ljql_3");
                AnalyticsUtils.log3("WiFiKey_tools_clean_continue_dialog");
            }
        } else if (whichFragment.equals("CleanTransition")) {
            // Lets EventBus subscribers react to leaving the result screen before the ad or finish
            // logic runs.
            EventBus.getDefault().post(new CleanBackEvent());
            backCount++;
            if (backCount > 1) {
                finish();
            }
            if (mjAdView != null) {
                if(mBinding.flContainer != null) {
                    mjAdView.show(mBinding.flContainer);
                } else {
                    finish();
                }
                return;
            }
            finish();
        } else if (whichFragment.equals("CleanProgress")) {
            // Back does nothing else here, so cleaning in progress cannot be left with the back
            // key.
            ToastUitl.showShort("正在努力清理垃圾中");

        } else {
            backCount++;
            if (backCount > 1) {
                finish();
            }
            if (mjAdView != null) {
                mjAdView.show(mBinding.flContainer);
                return;
            }
            finish();
        }

    }

    /**
     * Reuses a scanning fragment already in the container (for example after recreation) and
     * commits a new one only when none is known; commitAllowingStateLoss lets the commit happen
     * even if state was already saved, such as during a permission callback.
     */
    private void setupCleanScanningFragment() {
        whichFragment = "CleanScan";

        // Relabels the source for later screens unless it is empty or the phone-info entry value.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("com.dorrito.mfwifi.from"))) {
            if (!"phone_info_status_junk_files".equals(getIntent().getStringExtra("com.dorrito.mfwifi.from"))) {
                getIntent().putExtra("com.dorrito.mfwifi.from", "rubbish_clean_finish_page");
            }
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_container);
        if (fragment instanceof CleanScanningFragment) {
            mCleanScanningFragment = (CleanScanningFragment) fragment;
        }

        if (mCleanScanningFragment == null) {
            CleanScanningFragment scanningFragment = CleanScanningFragment.newInstance();
            fragmentManager.beginTransaction().replace(R.id.fl_container,
                    scanningFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Replaces the scanning screen with the progress fragment and passes it the select-page name
     * for analytics.
     */
    private void setupCleanProgressFragment() {

        if ("phone_info_status_junk_files".equals(getIntent().getStringExtra("com.dorrito.mfwifi.from"))) {
            AnalyticsUtils.log2("sbxx_10");
        }

        whichFragment = "CleanProgress";
        CleanProgressFragment progressFragment = CleanProgressFragment.newInstance("WiFiKey_tools_clean_select_page");
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container,
                progressFragment).commitAllowingStateLoss();

    }



    /**
     * Called by the scanning fragment; it broadcasts CleanAppCacheEvent on RxBus before switching
     * to the progress screen.
     */
    @Override
    public void onCleanScanningFinished() {
        RxBus.getInstance().send(new RxBus.CleanAppCacheEvent());
        setupCleanProgressFragment();
    }

    /**
     * Called by the progress fragment; it shows the result screen, records a "GarbageCleaning"
     * timestamp and posts notification 101. Posting again with the same id replaces the earlier
     * notification, and any exception is only printed so the flow continues.
     */
    @Override
    public void onCleanProgressFinished() {
        setupTransitionFragment();
        CleaningRuleConfig.putTimeStamp("GarbageCleaning");

        try {
            NotificationManager notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = NotificationUtils.getInstance().createNotification2();
            notificationManager.notify(101, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reached both after cleaning and when there is no cache to show. It hands the result fragment
     * the source label, fullResultAds (possibly null) and the fixed refer, then records the run
     * time under "clean_run_time".
     */
    private void setupTransitionFragment() {
        whichFragment = "CleanTransition";
        FragmentManager fragmentManager = getSupportFragmentManager();
        refer = "WiFiKey_tools_clean_ing_page";
        fragmentManager.beginTransaction().replace(R.id.fl_container,
                GeneralTransitionFragment.newInstance3(TAG, getIntent().getStringExtra("com.dorrito.mfwifi.from"), fullResultAds, refer)).commitAllowingStateLoss();

        GuideSpUtil.getInstance(getApplicationContext()).setLong("clean_run_time", System.currentTimeMillis());

        AnalyticsUtils.log3("WiFiKey_tools_clean_complete");

    }

    @Override
    protected String getActivityName() {
        return "CleanPage";
    }

    @Override
    protected String getTag() {
        return TAG;
    }


    /**
     * Drops the references to both ad views when the activity goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mjAdView != null) {
            mjAdView = null;
        }

        if (fullResultAds != null) {
            fullResultAds = null;
        }
    }

    /**
     * Loads the full-screen ad into fullResultAds for the result screen; when that ad is
     * dismissed, ShowDialogUtil shows its wall dialog using the inherited mContext.
     */
    private void fullScreenAD() {
        App.showAd(new MJAdConfig.Builder().activity(this).posId("99540691"), new MJAdListener() {

            @Override
            public void onAdLoadSuccess(List<MJAdView> list) {
                Log.i("Ads", "GeneralTransitionFragment_onAdLoadSuccess");
                if (list != null && list.size() > 0) {
                    CleanActivity.this.fullResultAds = list.get(0);
                }
            }

            @Override
            public void onAdLoadFail(ErrorModel errorModel) {
                super.onAdLoadFail(errorModel);
            }

            @Override
            public void onAdDismiss(MJAdView adView) {
                super.onAdDismiss(adView);
                ShowDialogUtil.showWallDialog(CleanActivity.this.mContext);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        });
    }


}
