package com.valmeria.mr.event;

import com.valmeria.mr.job.GetDownloadedChaptersJob;

/**
 * Posted by GetDownloadedChaptersJob when it has finished; carries the job itself.
 */
public class GetDownloadedChaptersJobEvent {
    public GetDownloadedChaptersJob job;

    public GetDownloadedChaptersJobEvent(GetDownloadedChaptersJob job) {
        // Keeps the reference it was given; the job's state is read live through it.
        this.job = job;
    }
}
