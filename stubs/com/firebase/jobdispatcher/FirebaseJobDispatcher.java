// Stands in for firebase-jobdispatcher's FirebaseJobDispatcher (com.firebase.jobdispatcher): Google
// Play's scheduler can't be had, so jobs run within the process. When a job's execution window
// opens, its service is made as Android makes one (by reflection, on the app context) and
// onStartJob is posted on the main looper; a recurring job runs again one window start later.
// cancel drops a job by its tag. Lifetime, constraints and retry strategy are not enforced.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class FirebaseJobDispatcher {
    // The scheduled jobs by tag, shared by every dispatcher of the process like the system's
    // scheduler; a posted run that is no longer the one here does nothing.
    private static final Map<String, Runnable> scheduled = new HashMap<>();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        context = driver.context.getApplicationContext();
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(final Job job) {
        final long delay = job.trigger.windowStart * 1000L;
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (scheduled) {
                    if (scheduled.get(job.tag) != this) {
                        return;
                    }
                    if (!job.recurring) {
                        scheduled.remove(job.tag);
                    }
                }
                start(job);
                if (job.recurring) {
                    handler.postDelayed(this, delay);
                }
            }
        };
        synchronized (scheduled) {
            if (!job.replaceCurrent && scheduled.containsKey(job.tag)) {
                return;
            }
            scheduled.put(job.tag, run);
        }
        handler.postDelayed(run, delay);
    }

    public void cancel(String tag) {
        synchronized (scheduled) {
            scheduled.remove(tag);
        }
    }

    private void start(Job job) {
        JobService service;
        try {
            service = job.service.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + job.service.getName(), e);
        }
        service.attach(context);
        service.onCreate();
        // onStartJob's result is ignored and onStopJob and onDestroy are never called, while in
        // the library true keeps the job running until jobFinished.
        service.onStartJob(job);
    }
}
