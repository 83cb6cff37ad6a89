/*
 * Scheduled service that, when the dispatcher starts it, queues an immediate CheckSumJob and asks
 * the application component to verify downloads.
 */
package com.valmeria.mr.job;

import android.util.Log;

import com.valmeria.mr.App;
import com.valmeria.mr.di.AppComponent;

public class CheckSumJobService extends com.firebase.jobdispatcher.JobService {

    @Override
    public boolean onStartJob(com.firebase.jobdispatcher.JobParameters jobParameters) {
        Log.e("CheckSumJobService","onStartJob called");

        AppComponent appComponent = ((App) getApplicationContext()).getComponent();

        appComponent.getJobManager().addJobInBackground(new CheckSumJob(0));
        appComponent.getApplicationComponent().verifyDownloads();

        return true;
    }

    @Override
    public boolean onStopJob(com.firebase.jobdispatcher.JobParameters jobParameters) {
        Log.e("CheckSumJobService","onStopJob called");
        // Returning false tells the dispatcher not to reschedule this run after it is stopped.
        return false;
    }
}
