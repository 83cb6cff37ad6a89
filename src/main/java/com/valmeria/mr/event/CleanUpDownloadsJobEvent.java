package com.valmeria.mr.event;

import com.valmeria.mr.job.CleanUpDownloadsJob;

/**
 * Posted by CleanUpDownloadsJob when it has finished; carries the job itself.
 */
public class CleanUpDownloadsJobEvent {
    /**
     * Holds the reference it was given, so reading the job sees its current state.
     */
    public CleanUpDownloadsJob job;

    public CleanUpDownloadsJobEvent(CleanUpDownloadsJob job) {
        this.job = job;
    }
}
