/*
 * Tracks activities by creation and resume order in one list. Each lifecycle method updates that
 * list before it forwards the call, so a forwarded callback that asks getRecord or
 * getCurrentRecord already sees the new state. No calls arrive until register hooks the tracker
 * into the application, and detach stops both the tracking and the forwarding. Records are matched
 * by reference to the Activity object.
 */
package com.valmeria.mr.view.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valmeria.mr.job.DoNotificationService;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a record of each live activity and whether it is resumed, and passes every lifecycle call
 * on to the callbacks added to it. The current record is that of the activity resumed last.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * One entry per live activity; resumed starts false, onActivityResumed sets it and
     * onActivityPaused clears it.
     */
    public static class ActivityRecord {
        public final Activity activity;
        public boolean resumed;

        ActivityRecord(Activity activity) {
            this.activity = activity;
        }
    }

    /**
     * Ordered so that the last element is the current record: a created activity is appended, a
     * resumed one is moved to the end, and a destroyed one is removed.
     */
    private final List<ActivityRecord> records = new ArrayList<>();
    /**
     * Called in the order they were added; a callback added twice receives each call twice.
     */
    private final List<Application.ActivityLifecycleCallbacks> callbacks = new ArrayList<>();

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void detach(Application application) {
        application.unregisterActivityLifecycleCallbacks(this);
    }

    public void addCallbacks(Application.ActivityLifecycleCallbacks callback) {
        callbacks.add(callback);
    }

    /**
     * Returns null when no activity is alive.
     */
    public ActivityRecord getCurrentRecord() {
        if (records.isEmpty()) {
            return null;
        }
        return records.get(records.size() - 1);
    }

    /**
     * Returns null for an activity that is not alive.
     */
    public ActivityRecord getRecord(Activity activity) {
        for (ActivityRecord record : records) {
            if (record.activity == activity) {
                return record;
            }
        }
        return null;
    }

    /**
     * The download notification service while it runs, otherwise null.
     */
    public DoNotificationService getDownloadService() {
        return DoNotificationService.instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // A newly created activity becomes current until another one is resumed, even before it
        // has resumed itself.
        records.add(new ActivityRecord(activity));
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityCreated(activity, bundle);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ActivityRecord record = getRecord(activity);
        if (record != null) {
            // The resumed activity becomes the current one.
            records.remove(record);
            records.add(record);
            record.resumed = true;
        }
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ActivityRecord record = getRecord(activity);
        if (record != null) {
            record.resumed = false;
        }
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivitySaveInstanceState(activity, bundle);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // For an untracked activity getRecord gives null, and removing null from this list finds
        // nothing, so the call changes nothing.
        records.remove(getRecord(activity));
        for (Application.ActivityLifecycleCallbacks callback : callbacks) {
            callback.onActivityDestroyed(activity);
        }
    }
}
