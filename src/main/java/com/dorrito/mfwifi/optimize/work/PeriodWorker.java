/*
 * WorkManager worker that only logs its unique work ID and reports success on each run. Because it
 * returns success, WorkManager never retries it, and it never reports a failure.
 */
package com.dorrito.mfwifi.optimize.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.library.common.LogUtils;

public class PeriodWorker extends Worker {
    private static final String TAG = PeriodWorker.class.getSimpleName();

    public PeriodWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        LogUtils.e(TAG, "workmanager doWork--------------" + getId());
        return Result.success();
    }
}
