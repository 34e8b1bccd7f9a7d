/*
 * Job service that completes each job on the main thread. onStartJob posts the parameters to a
 * handler and returns true, so the job stays active until JobCallback calls jobFinished. onStopJob
 * drops any still-pending message and returns false, so the system does not reschedule the job.
 */
package cn.brivovia.library.optsurvive;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * JobScheduler 直接拉起服务
 *
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobSchedulerService extends JobService {

    private static final String TAG = "JobSchedulerService";

    private static final int MSG_START_JOB = 1;

    private Handler handler = new Handler(Looper.getMainLooper(), new JobCallback(this));

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.i(TAG, "onStartJob");
        handler.sendMessage(Message.obtain(handler, MSG_START_JOB, params));
        // Returning true tells the scheduler that work continues asynchronously until jobFinished
        // is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.i(TAG, "onStopJob");
        // If the message was already handled, there is nothing to remove.
        handler.removeMessages(MSG_START_JOB);
        return false;
    }

}
