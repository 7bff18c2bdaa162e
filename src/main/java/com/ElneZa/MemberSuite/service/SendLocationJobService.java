package com.ElneZa.MemberSuite.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * From Android O on, the job (id 11, HomeScreen) that sends the device's position once a network
 * is there, as SendLocationService does below O.
 */
public class SendLocationJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        SendLocationService.sendLocation(this, new Runnable() {
            @Override
            public void run() {
                jobFinished(params, false);
            }
        });
        // true: the job stays running until sendLocation calls back, and jobFinished then ends it
        // without rescheduling.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false: a job stopped early is not rescheduled.
        return false;
    }
}
