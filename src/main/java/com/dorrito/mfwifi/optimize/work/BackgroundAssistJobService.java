/*
 * Marker view contract that adds nothing beyond BaseView.
 */
package com.dorrito.mfwifi.optimize.work;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.library.common.LogUtils;

/**
 * Job service whose jobs only log their job ID. onStartJob returns false, which tells the system
 * the job finished during the call. onStopJob returns false, so a stopped job is not rescheduled.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class BackgroundAssistJobService extends JobService {
    @Override
    public boolean onStartJob(@NonNull JobParameters jobParameters) {
        LogUtils.d("onStartJob-----------BackgroundAssistJobService:" + jobParameters.getJobId());
        return false;
    }

    @Override
    public boolean onStopJob(@NonNull JobParameters jobParameters) {
        return false;
    }
}
