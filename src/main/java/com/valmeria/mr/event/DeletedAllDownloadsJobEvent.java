package com.valmeria.mr.event;

import com.valmeria.mr.job.DeletedAllDownloadsJob;

/**
 * Posted by DeletedAllDownloadsJob when it has finished; carries the job itself.
 */
public class DeletedAllDownloadsJobEvent {
    /**
     * The reference given, not a copy, so later changes to the job show through it.
     */
    public DeletedAllDownloadsJob job;

    public DeletedAllDownloadsJobEvent(DeletedAllDownloadsJob job) {
        this.job = job;
    }
}
