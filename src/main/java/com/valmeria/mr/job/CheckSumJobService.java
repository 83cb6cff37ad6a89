package com.valmeria.mr.job;

import android.util.Log;

import com.valmeria.mr.App;
import com.valmeria.mr.di.AppComponent;

public class CheckSumJobService extends com.firebase.jobdispatcher.r {

    @Override
    public boolean a(com.firebase.jobdispatcher.q jobParameters) {
        Log.e("CheckSumJobService","onStartJob called");

        AppComponent appComponent = ((App) getApplicationContext()).getComponent();

        appComponent.getJobManager().a(new CheckSumJob(0));
        appComponent.getApplicationComponent().verifyDownloads();

        return true;
    }

    @Override
    public boolean b(com.firebase.jobdispatcher.q jobParameters) {
        Log.e("CheckSumJobService","onStopJob called");
        return false;
    }
}
