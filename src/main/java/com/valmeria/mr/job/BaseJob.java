/*
 * Common base for the app's queued jobs: it sets a shared retry policy with exponential backoff
 * and a default limit, lets subclasses receive dependencies through inject, and turns cancel
 * reason codes into names for logs.
 */
package com.valmeria.mr.job;

import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.exception.NetworkException;
import com.birbit.android.jobqueue.CancelReason;
import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

public abstract class BaseJob extends Job {

    public BaseJob(Params mParams) {
        super(mParams);
    }

    @Override
    public void onAdded() {
    }

    public void inject(AppComponent component) {
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        // Retry delays grow exponentially with runCount from a 1000 ms base; a throwable that
        // shouldRetry rejects cancels the job at once.
        if (shouldRetry(throwable)) {
            return RetryConstraint.createExponentialBackoff(runCount, 1000);
        } else {
            return RetryConstraint.CANCEL;
        }
    }

    @Override
    protected int getRetryLimit() {
        // CheckSumJob raises this to 3 and CleanUpDownloadsJob lowers it to 1.
        return 2;
    }

    /**
     * A NetworkException with 404 returns false, one with 503 or -1 returns true, and any other
     * throwable, such as a socket timeout, returns true.
     */
    protected boolean shouldRetry(Throwable throwable) {
        if (throwable instanceof NetworkException) {
            // retry only for statuses outside 4xx
            return ((NetworkException) throwable).isRetryable();
        }
        return true;
    }

    /**
     * Codes that match none of the listed constants return UNKNOWN.
     */
    public static String cancelReasonName(int cancelReason) {
        String name = "UNKNOWN";
        if (CancelReason.CANCELLED_VIA_SHOULD_RE_RUN == cancelReason) {
            name = "CANCELLED_VIA_SHOULD_RE_RUN";
        } else if (CancelReason.CANCELLED_WHILE_RUNNING == cancelReason) {
            name = "CANCELLED_WHILE_RUNNING";
        } else if (CancelReason.REACHED_DEADLINE == cancelReason) {
            name = "REACHED_DEADLINE";
        } else if (CancelReason.REACHED_RETRY_LIMIT == cancelReason) {
            name = "REACHED_RETRY_LIMIT";
        } else if (CancelReason.SINGLE_INSTANCE_ID_QUEUED == cancelReason) {
            name = "SINGLE_INSTANCE_ID_QUEUED";
        } else if (CancelReason.SINGLE_INSTANCE_WHILE_RUNNING == cancelReason) {
            name = "SINGLE_INSTANCE_WHILE_RUNNING";
        }
        return name;
    }
}
