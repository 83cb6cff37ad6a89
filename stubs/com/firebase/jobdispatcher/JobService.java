// Stands in for firebase-jobdispatcher's JobService (com.firebase.jobdispatcher): the service that
// FirebaseJobDispatcher starts when a job's window opens.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    void attach(Context base) {
        attachBaseContext(base);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returns null, while the library's JobService returns its binder.
        return null;
    }
}
