package com.valmeria.mr.event;

import com.valmeria.mr.job.VerifyDownloadsJob;

/**
 * Posted by VerifyDownloadsJob when it has finished; carries the job itself.
 */
public class VerifyDownloadsJobEvent {
    public VerifyDownloadsJob job;

    public VerifyDownloadsJobEvent(VerifyDownloadsJob job) {
        // Holds the job reference given; its state is read live through it.
        this.job = job;
    }
}
