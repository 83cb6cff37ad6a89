package com.valmeria.mr.event;

/**
 * Posted by SaveMangaReadingInfoJob with the reading position it has just saved.
 */
public class DownloadEvent {
    public int mangaId;
    public String chapterName;
    public int imageIndex;
    public long timestamp;

    /**
     * Plain value holder: no field is checked, so a null chapterName is stored as is.
     */
    public DownloadEvent(int mangaId, String chapterName, int imageIndex, long timestamp) {
        this.mangaId = mangaId;
        this.chapterName = chapterName;
        this.imageIndex = imageIndex;
        this.timestamp = timestamp;
    }
}
