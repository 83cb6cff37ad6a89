package com.valmeria.mr.event;

import com.valmeria.mr.job.DownloadMangaJob;
import com.valmeria.mr.vo.Manga;

/**
 * Posted by DownloadMangaJob when a run ends (manga null), and when one manga has been downloaded
 * completely (manga set by the job).
 */
public class DownloadMangaEvent {
    public DownloadMangaJob job;
    public Manga manga;

    /**
     * Only job is set here; manga starts null until the job assigns it.
     */
    public DownloadMangaEvent(DownloadMangaJob job) {
        this.job = job;
    }
}
