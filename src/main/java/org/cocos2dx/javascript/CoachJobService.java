/*
 * Schedules persisted JobScheduler jobs for this service under two ids. doService queues a
 * one-shot job that runs between 10 and 30 minutes later. onStartJob calls doService again for
 * that id, so each run queues the next one. Each run also starts KeepService when ServiceUtils
 * reports it is not running. startRecallJob queues a job with a fixed 30-minute delay that
 * onStartJob ignores. Both schedulers take their context from PixelApplication, so they need it to
 * have been constructed first.
 */
package org.cocos2dx.javascript;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CoachJobService extends JobService {
    private static final int DEFAULT_JOB_ID = 1;
    public static final int DEFAULT_WAKE_UP_INTERVAL = 360000;
    private static final long MIN_PERIOD_MILLIS = 600000; // 10min
    private static final long MAX_PERIOD_MILLIS = 1800000; // 30min
    private static final long RECALL_NOTIFY_MILLIS = 1800000; // 30min
    private static final int RECALL_NOTIFY_ID = 0x1002;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void doService() {

        JobInfo.Builder builder = new JobInfo.Builder(DEFAULT_JOB_ID,
                new ComponentName(PixelApplication.getContext(), CoachJobService.class));

        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setMinimumLatency(MIN_PERIOD_MILLIS);
        // The override deadline makes the job run by 30 minutes even if the network constraint is
        // still unmet.
        builder.setOverrideDeadline(MAX_PERIOD_MILLIS);
        // Persisting keeps the job across reboots, and schedule rejects it unless the app holds
        // the RECEIVE_BOOT_COMPLETED permission.
        builder.setPersisted(true);
        JobScheduler jobScheduler = (JobScheduler) PixelApplication.getContext()
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            // replace any pending job with the same id
            jobScheduler.cancel(DEFAULT_JOB_ID);
            jobScheduler.schedule(builder.build());
        }
    }

    public static void startRecallJob() {

        JobInfo.Builder builder = new JobInfo.Builder(RECALL_NOTIFY_ID,
                new ComponentName(PixelApplication.getContext(), CoachJobService.class));

        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setMinimumLatency(RECALL_NOTIFY_MILLIS);
        // With equal latency and deadline, the recall job is due exactly 30 minutes after
        // scheduling.
        builder.setOverrideDeadline(RECALL_NOTIFY_MILLIS);
        builder.setPersisted(true);
        JobScheduler jobScheduler = (JobScheduler) PixelApplication.getContext()
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            // replace any pending job with the same id
            jobScheduler.cancel(RECALL_NOTIFY_ID);
            jobScheduler.schedule(builder.build());
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {

        if (params.getJobId() == DEFAULT_JOB_ID) {
            CoachJobService.doService();

            if (!ServiceUtils.isServiceRunning(this, KeepService.class)) {
                // restart the keep-alive service if it is not running
                KeepService.start(this);
            }
        }
        // Returning false tells the system the work is already done, so no jobFinished call is
        // needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks the system not to retry a job it stopped.
        return false;
    }
}
