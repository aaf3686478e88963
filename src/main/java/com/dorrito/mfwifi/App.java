/*
 * Starts the app process. onCreate stores the application context for the static getContext,
 * obtains WorkManager before the ad SDK is initialised, and preloads ads. It then enqueues a
 * unique 15-minute periodic worker, schedules a periodic job, starts an SDK service and subscribes
 * to a bus event that empties the cache directories. WorkManager runs its work on a single-thread
 * executor supplied through Configuration.Provider. showAd checks ad slots against membership
 * before handing the request to the SDK.
 */
package com.dorrito.mfwifi;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;
import com.dorrito.mfwifi.AD.AdsHelper;
import com.dorrito.mfwifi.constant.AdPosId;
import com.dorrito.mfwifi.optimize.work.BackgroundAssistJobService;
import com.dorrito.mfwifi.optimize.work.PeriodWorker;
import com.dorrito.mfwifi.util.AppConfigUtil;
import com.dorrito.mfwifi.util.RxBus;
import com.renrimex.mjadsdk.MJAd;
import com.renrimex.mjadsdk.adline.interfaces.MJAdListener;
import com.renrimex.mjadsdk.bean.ErrorModel;
import com.renrimex.mjadsdk.bean.MJAdConfig;
import com.renrimex.mjadsdk.service.SafeService;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class App extends Application implements Configuration.Provider {

    private static final int JOB_ID_BACKGROUND_ASSIST = 1001;

    /**
     * Assigned in onCreate, so getContext returns null if it is called before the Application has
     * been created.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Utils.init(this);
        // 广告SDK使用 WorkManager.getInstance()，需先初始化
        WorkManager workManager = WorkManager.getInstance(this);
        MJAd.init(this, AdPosId.APP_ID);
        AdsHelper.getInstance().preLoad(this);
        // KEEP leaves an already enqueued period_worker untouched, so a process restart does not
        // reset its 15-minute schedule; 15 minutes is the shortest period WorkManager allows.
        workManager.enqueueUniquePeriodicWork("period_worker", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(PeriodWorker.class, 15, TimeUnit.MINUTES).build());
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The job is identified by id 1001, and scheduling again with the same id replaces the
        // earlier job instead of adding a second one.
        jobScheduler.schedule(new JobInfo.Builder(JOB_ID_BACKGROUND_ASSIST, new ComponentName(this, BackgroundAssistJobService.class))
                .setPeriodic(TimeUnit.MINUTES.toMillis(15))
                .build());
        startService(new Intent(this, SafeService.class));
        // 清理应用缓存
        RxBus.getInstance().toObservable(RxBus.CleanAppCacheEvent.class).subscribe(event -> {
            FileUtils.deleteAllInDir(getCacheDir());
            FileUtils.deleteAllInDir(getExternalCacheDir());
        });
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // With a single thread, only one WorkManager task runs at a time and the rest wait in
        // order.
        return new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build();
    }

    /**
     * 会员状态下屏蔽 AD_VIP_BLOCKED_IDS 中的广告位
     */
    public static void showAd(MJAdConfig.Builder builder, MJAdListener listener) {
        MJAdConfig config = builder.build();
        // A blocked slot is reported as a load failure with code 1008 and never reaches the SDK,
        // so callers handle it on the same path as a real failure.
        if (AppConfigUtil.isInAdVipState() && AdPosId.AD_VIP_BLOCKED_IDS.contains(config.getPosId())) {
            listener.onAdLoadFail(new ErrorModel(-1, 1008, "ad blocked for vip"));
            return;
        }
        MJAd.showAd(config, listener);
    }
}
