// Stands in for firebase-jobdispatcher's JobTrigger (com.firebase.jobdispatcher): an execution window
// in seconds from scheduling; the dispatcher stand-in starts the job when the window opens.
package com.firebase.jobdispatcher;

public class JobTrigger {
    final int windowStart;

    JobTrigger(int windowStart) {
        this.windowStart = windowStart;
    }
}
