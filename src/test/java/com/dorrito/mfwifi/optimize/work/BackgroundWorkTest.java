/*
 * Checks the app's background-work wiring. One test enqueues PeriodWorker as a one-time request
 * and polls WorkManager until it reports SUCCEEDED. The other test takes the first pending job and
 * confirms it targets BackgroundAssistJobService. It then runs that job's callbacks and expects
 * SafeService to have been started and to return null from onBind.
 */
package com.dorrito.mfwifi.optimize.work;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.dorrito.mfwifi.stub.StubServers;
import com.renrimex.mjadsdk.service.SafeService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.dorrito.mfwifi.Loop.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void servers() {
        StubServers.start();
    }

    @Test
    public void periodWorkerRunsAndSucceeds() throws Exception {
        WorkManager workManager = WorkManager.getInstance(app);
        OneTimeWorkRequest request = OneTimeWorkRequest.from(PeriodWorker.class);
        workManager.enqueue(request);
        until(() -> {
            try {
                // get blocks on the WorkInfo future; its checked exceptions are rethrown as
                // AssertionError because the lambda cannot throw them.
                return workManager.getWorkInfoById(request.getId()).get().getState() == WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void appSchedulesTheJobServiceAndStartsSafeService() {
        // No job is scheduled in this test, so the job comes from app startup; an empty pending
        // list makes get(0) throw IndexOutOfBoundsException.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0);
        assertEquals(BackgroundAssistJobService.class.getName(), job.getService().getClassName());
        BackgroundAssistJobService service = Robolectric.setupService(BackgroundAssistJobService.class);
        // Only the job id is filled in; every other argument is null, zero or false.
        JobParameters params = new JobParameters(null, null, job.getId(), null, null, null, 0, false, false, false, null, null, null);
        // Returning false from onStartJob tells the scheduler that no work continues after the
        // call, and false from onStopJob asks for no reschedule.
        assertFalse(service.onStartJob(params));
        assertFalse(service.onStopJob(params));

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SafeService.class.getName(), started.getComponent().getClassName());
        // A null binder from onBind means clients cannot bind to SafeService.
        assertNull(Robolectric.setupService(SafeService.class).onBind(started));
    }
}
