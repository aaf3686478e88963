/*
 * Runs the memory-boost screen by swapping fragments in fl_container: a loading fragment, then a
 * progress fragment, then a transition fragment that carries a preloaded full-screen ad. onCreate
 * calls onBoostLoadingFinished directly, so the progress fragment shows first, while onUsageAccess
 * puts the loading fragment back. The fragments report back through BoostCallback, and each
 * callback moves the status field to a new stage. The back handler passes that status to
 * AdsHelper. The static usagePermissions flag decides whether the first back press shows an ad or
 * leaves at once.
 */
package com.dorrito.mfwifi.boost;

import android.app.Activity;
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
import androidx.fragment.app.FragmentTransaction;

import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.view.MJAdView;
import com.dorrito.analytics.AnalyticsUtils;
import com.dorrito.lock.utils.GuideSpUtil;
import com.dorrito.mfwifi.AD.AdsHelper;
import com.dorrito.mfwifi.App;
import com.dorrito.mfwifi.R;
import com.dorrito.mfwifi.base.BaseUsagePermissionActivity;
import com.dorrito.mfwifi.boost.loading.BoostLoadingFragment;
import com.dorrito.mfwifi.boost.progress.BoostProgressFragment;
import com.dorrito.mfwifi.databinding.BoostActivityBinding;
import com.dorrito.mfwifi.generaltransition.GeneralTransitionFragment;
import com.dorrito.mfwifi.util.ShowDialogUtil;

import java.util.List;

public class BoostActivity extends BaseUsagePermissionActivity implements BoostCallback {
    public static final String TAG = "BoostActivity";
    /**
     * Static, so all instances share it, but each onCreate resets it: it is true only when the
     * "permission" extra equals "permission".
     */
    public static boolean usagePermissions = true;//缺少权限 进行中 引导
    private BoostActivityBinding mBinding;
    private BoostLoadingFragment mBoostLoadingFragment;
    /**
     * Holds an AdsHelper stage constant while the boost runs, and is cleared to empty once
     * progress finishes.
     */
    private String status = "";
    /**
     * Counts back presses on this instance only. Every press after the first skips the ad and goes
     * to the default back handling.
     */
    private int backCount = 0;

    /**
     * The from and ref extras are passed on to every fragment. When the caller is an Activity, its
     * class name is also stored as "source".
     */
    public static void start(Context context, String from,String ref) {
        Intent intent = new Intent(context, BoostActivity.class);
        intent.putExtra("com.dorrito.mfwifi.from", from);
        intent.putExtra("ref", ref);
        if (context instanceof Activity){
            intent.putExtra("source", ((Activity)context).getClass().getName());
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created up front so that setupBoostLoadingFragment can check isAdded on this same
        // instance later.
        mBoostLoadingFragment = BoostLoadingFragment.newInstance(getIntent().getStringExtra("com.dorrito.mfwifi.from"),
                getIntent().getStringExtra("ref"));
        mBinding = DataBindingUtil.setContentView(this, R.layout.boost_activity);
        usagePermissions = "permission".equals(getIntent().getStringExtra("permission"));
        setupToolbar();
        // Lets the window show over the lock screen, which the lock_screen_memory_boost entry
        // relies on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // Starts loading early so fullResultAds may be ready when onBoostProgressFinished builds
        // the transition fragment.
        fullScreenAD();
        AdsHelper.loadBackAds(this);
        // Calling this directly skips the loading fragment and opens the progress fragment right
        // away.
        onBoostLoadingFinished();
    }

    private void setupToolbar() {
        mBinding.toolbar.setTitle(R.string.memory_boost_title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mBinding.toolbar.setElevation(0);
        }
        setSupportActionBar(mBinding.toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        mBinding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("status", status);
                // The toolbar arrow goes through the same counted back logic as the system back
                // key.
                onBackPressedSupport();
            }
        });
    }

    @Override
    public void onBackPressedSupport() {
        Log.i("status", status);
        // For example, with usagePermissions false, the first press makes backCount 1 and shows
        // the back ad. The second press makes it 2 and exits.
        backCount += 1;
        if(backCount > 1){
            super.onBackPressedSupport();
            return;
        }
        if(!BoostActivity.usagePermissions){
            AdsHelper.showBackAds(this,mBinding.flContainer,status,"超级加速中，请稍后");
        }else {
            super.onBackPressedSupport();
        }
    }

    @Override
    public void onUsageAccess() {
        //加载广告
        fullScreenAD();

        // The ad request is made again here, so a later result replaces fullResultAds.
        setupBoostLoadingFragment();
        AnalyticsUtils.log2("cjjs_8");
    }

    @Override
    public boolean isNeedLaunchMain() {
        // Returning false keeps the default main-screen launch from running for the lock-screen
        // entry.
        if ("lock_screen_memory_boost".equals(getIntent().getStringExtra("com.dorrito.mfwifi.from"))) {
            //启动锁屏成功页面 不需要进入主页
            return false;
        }
        return super.isNeedLaunchMain();
    }

    private void setupBoostLoadingFragment() {
        Log.i("status", "setupBoostLoadingFragment");
        status = AdsHelper.STATUS_LOADING;
        FragmentManager manager = getSupportFragmentManager();
        //当已经添加BoostLoadFragment时 不再重复添加
        if(!mBoostLoadingFragment.isAdded() && manager.findFragmentByTag(BoostLoadingFragment.TAG) == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            // commitAllowingStateLoss lets the swap run even after state is saved, at the cost of
            // the swap being lost if the activity is restored.
            transaction.replace(R.id.fl_container, mBoostLoadingFragment, BoostLoadingFragment.TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public void onBoostLoadingFinished() {

        status = AdsHelper.STATUS_LOADING_FINISH;
        Log.i("status", "onBoostLoadingFinished");
        if ("phone_info_status_memory_boost".equals(getIntent().getStringExtra("com.dorrito.mfwifi.from"))) {
            //其他入口进入RAM加速
            AnalyticsUtils.log2("sbxx_7");
        }
        // Replaces whatever is in fl_container, whether that is the loading fragment or nothing.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container,
                BoostProgressFragment.newInstance(getIntent().getStringExtra("com.dorrito.mfwifi.from"),
                        getIntent().getStringExtra("ref"))).commitAllowingStateLoss();
        AnalyticsUtils.log3("WiFiKey_tools_super_speed_run_app");
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected String getActivityName() {
        return "BoostPage";
    }

    @Override
    protected boolean hasFragment() {
        return true;
    }

    @Override
    public void onBoostProgressFinished(String type,String duration) {
        status = AdsHelper.STATUS_PROGRESS_FINISH;
        Log.i("status", "onBoostProgressFinished");
        // Only these two types rewrite the from extra, so the transition fragment reads the finish
        // page. Any other type keeps the original entry value.
        if(!TextUtils.isEmpty(type) && type.equals("boost_finish_page")){
            getIntent().putExtra("com.dorrito.mfwifi.from","boost_finish_page");
        }
        if(!TextUtils.isEmpty(type) && type.equals("boost_cooler_finish_page")){
            getIntent().putExtra("com.dorrito.mfwifi.from","boost_cooler_finish_page");
        }
        // fullResultAds is null here if the ad has not loaded yet.
        getSupportFragmentManager().beginTransaction().replace(
                R.id.fl_container, GeneralTransitionFragment.newInstance3(TAG, getIntent().getStringExtra("com.dorrito.mfwifi.from"), fullResultAds,duration)).commitAllowingStateLoss();
        // Stores the finish time under "ram_run_time" in the guide preferences.
        GuideSpUtil.getInstance(getApplicationContext()).setLong("ram_run_time", System.currentTimeMillis());

        // Cleared so that a back press after the boost passes an empty status to the ad helper.
        status = "";
    }

    /**
     * Set asynchronously by the load callback in fullScreenAD, and read when the transition
     * fragment is built.
     */
    private MJAdView fullResultAds;

    private void fullScreenAD() {
        App.showAd(
                new MJAdConfig.Builder().activity(this).posId("99540691"), new MJAdListener() {

                    @Override
                    public void onAdLoadSuccess(List<MJAdView> mjAdViews) {
                        Log.i("Ads","GeneralTransitionFragment_onAdLoadSuccess"  );
                        // Keeps only the first view. A null or empty list leaves the earlier value
                        // unchanged.
                        if(mjAdViews!=null&&mjAdViews.size()>0) {
                            fullResultAds = mjAdViews.get(0);
                        }
                    }

                    @Override
                    public void onAdLoadFail(ErrorModel errorModel) {
                        super.onAdLoadFail(errorModel);
                    }

                    @Override
                    public void onAdDismiss(MJAdView mjAdView) {
                        super.onAdDismiss(mjAdView);
                        // Showing the wall dialog after the ad closes uses the base class's
                        // mContext.
                        ShowDialogUtil.showWallDialog(mContext);
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }
                });
    }
}
