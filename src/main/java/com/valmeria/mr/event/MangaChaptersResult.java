package com.valmeria.mr.event;

import com.valmeria.mr.vo.Chapter;
import com.valmeria.mr.vo.DownloadsManga;
import com.valmeria.mr.vo.Manga;

import java.util.List;

/**
 * Posted by RemoveDownloadRequestJob once download requests are removed, with the requester that
 * asked and the DownloadsManga the database produced (may be null).
 */
public class MangaChaptersResult {
    /**
     * Typed Object, so any caller can pass itself; compare with == to tell whose result this is.
     */
    public Object requester;
    public Manga manga;
    public List<Chapter> chapters;
    public DownloadsManga downloadsManga;

    /**
     * The chapter list is kept by reference, not copied.
     */
    public MangaChaptersResult(Object requester, Manga manga, List<Chapter> chapters, DownloadsManga downloadsManga) {
        this.requester = requester;
        this.manga = manga;
        this.chapters = chapters;
        this.downloadsManga = downloadsManga;
    }
}
