package com.valmeria.mr.event;

import com.valmeria.mr.vo.Downloads;

/**
 * Download progress of a manga or chapter row. DownloadMangaJob sets progress before posting:
 * -1 unknown, 0 to 100 a percentage, Integer.MAX_VALUE (with null downloads) the end of the queue.
 */
public class DownloadsEvent {
    public Downloads downloads;
    public int progress;

    /**
     * progress starts at 0, which reads as 0 percent, not unknown, unless it is set before
     * posting.
     */
    public DownloadsEvent(Downloads downloads) {
        this.downloads = downloads;
    }
}
