package com.valmeria.mr.event;

import com.valmeria.mr.job.ReportMangaJob;

/**
 * Posted by ReportMangaJob; reason is the server's reply text, null when the report failed.
 */
public class ReportMangaEvent {
    public ReportMangaJob job;
    public String reason;

    /**
     * An empty reason is still a reply, distinct from null, which marks failure.
     */
    public ReportMangaEvent(ReportMangaJob job, String reason) {
        this.job = job;
        this.reason = reason;
    }
}
