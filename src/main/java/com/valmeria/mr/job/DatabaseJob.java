/*
 * Job that runs a Task and reports through an optional ErrorCallback: the throwable when the task
 * fails, or null when it succeeds.
 */
package com.valmeria.mr.job;

public class DatabaseJob extends BaseJob {

    private Task task;
    private ErrorCallback callback;

    public DatabaseJob(final Task task, final ErrorCallback callback) {
        super(new com.birbit.android.jobqueue.Params(10));
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void onRun() throws Throwable {
        try {
            task.execute();
        } catch (Throwable e) {
            if (callback != null) {
                callback.onError(e);
            }
            // The failure is handled here and onRun returns normally, so the queue never retries
            // the task.
            return;
        }

        if (callback != null) {
            callback.onError(null);
        }
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
    }

    public interface Task {
        void execute();
    }

    public interface ErrorCallback {
        void onError(Throwable throwable);
    }
}
