/*
 * Handler callback that ends a scheduled job. The message object carries the JobParameters, and
 * handling it calls jobFinished on the owning service with no reschedule. It runs on the handler's
 * looper, which JobSchedulerService sets to the main looper.
 */
package cn.brivovia.library.optsurvive;

import android.app.job.JobParameters;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class JobCallback implements Handler.Callback {

    final JobSchedulerService service;

    JobCallback(JobSchedulerService service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Log.i("JobSchedulerService", "JobService task running");
        service.jobFinished((JobParameters) msg.obj,false);
        return true;
    }
}
