/*
 * A WorkManager worker whose doWork calls UploadAction.retryFailRequests on the worker's
 * background thread.
 */
package com.renrimex.mjadsdk.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.renrimex.mjadsdk.http.UploadAction;

/**
 * 定时重发保存的失败上报, 发送成功的文件被删除
 */
public class RetryFailWorker extends Worker {

    public RetryFailWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        UploadAction.retryFailRequests();
        // Success is returned whatever the retry did, so WorkManager never retries this run.
        return Result.success();
    }
}
