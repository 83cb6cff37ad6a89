// Stands in for firebase-jobdispatcher's Trigger (com.firebase.jobdispatcher).
package com.firebase.jobdispatcher;

public final class Trigger {
    private Trigger() {
    }

    // The stand-in starts jobs when the window opens, so the window's end is not kept.
    public static JobTrigger executionWindow(int windowStart, int windowEnd) {
        // Unlike the library, a negative start or an end before the start is not rejected.
        return new JobTrigger(windowStart);
    }
}
