package com.valmeria.mr.event;

/**
 * Posted by SaveMangaReadingInfoJob with the reading position it has just saved.
 */
public class DownloadEvent {
    public int mangaId;
    public String mangaUrl;
    public int chapterIndex;
    public long timestamp;

    public DownloadEvent(int mangaId, String mangaUrl, int chapterIndex, long timestamp) {
        this.mangaId = mangaId;
        this.mangaUrl = mangaUrl;
        this.chapterIndex = chapterIndex;
        this.timestamp = timestamp;
    }
}
