package com.valmeria.mr.event;

import com.valmeria.mr.vo.Chapter;
import com.valmeria.mr.vo.DownloadsManga;
import com.valmeria.mr.vo.Manga;

import java.util.List;

/**
 * Posted by SaveDownloadRequestJob once download requests for the chapters are stored, with the
 * DownloadsManga the database produced (may be null).
 */
public class DownloadChaptersEvent {
    public Manga manga;
    public List<Chapter> chapters;
    public DownloadsManga downloadsManga;

    /**
     * Keeps the given list reference, so later changes to that list are visible through this
     * event.
     */
    public DownloadChaptersEvent(Manga manga, List<Chapter> chapters, DownloadsManga downloadsManga) {
        this.manga = manga;
        this.chapters = chapters;
        this.downloadsManga = downloadsManga;
    }
}
