package com.valmeria.mr.event;

import com.valmeria.mr.vo.Chapter;
import com.valmeria.mr.vo.Manga;

import java.util.ArrayList;

/**
 * Posted by GetMangaChaptersJob. The one-argument constructor means success; the job then fills
 * in the manga and chapter fields. The constructor with a Throwable means failure.
 */
public class ChaptersResult {
    public int mangaId;
    public boolean success;
    public Throwable error;
    public Manga manga;
    public Manga downloadedManga;
    public ArrayList<Chapter> chapters;
    public ArrayList<Chapter> downloadedChapters;

    public ChaptersResult(int mangaId) {
        this.mangaId = mangaId;
        this.success = true;
    }

    /**
     * success keeps its default false and every manga and chapter field stays null, so readers
     * check success first.
     */
    public ChaptersResult(int mangaId, Throwable error) {
        this.mangaId = mangaId;
        this.error = error;
    }
}
