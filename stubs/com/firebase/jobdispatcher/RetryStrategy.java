// Stands in for firebase-jobdispatcher's RetryStrategy (com.firebase.jobdispatcher): the dispatcher
// stand-in never retries, so a strategy carries nothing.
package com.firebase.jobdispatcher;

public final class RetryStrategy {
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy();

    private RetryStrategy() {
    }
}
