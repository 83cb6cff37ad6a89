/*
 * The two constructors split the outcome. The first sets pages and saved and leaves error null;
 * the second sets error and leaves pages null and saved false, so a null error marks success. Both
 * set mangaId, chapterName and chapterImageUrl.
 */
package com.valmeria.mr.event;

import com.valmeria.mr.vo.Pages;

/**
 * Posted by GetMangaPagesJob: the chapter's pages and whether they were saved, or the error.
 */
public class PagesResult {
    public int mangaId;
    public String chapterName;
    public String chapterImageUrl;
    public Pages pages;
    public boolean saved;
    public Throwable error;

    public PagesResult(int mangaId, String chapterName, String chapterImageUrl, Pages pages, boolean saved) {
        this.mangaId = mangaId;
        this.chapterName = chapterName;
        this.chapterImageUrl = chapterImageUrl;
        this.pages = pages;
        this.saved = saved;
    }

    public PagesResult(int mangaId, String chapterName, String chapterImageUrl, Throwable error) {
        this.mangaId = mangaId;
        this.chapterName = chapterName;
        this.chapterImageUrl = chapterImageUrl;
        this.error = error;
    }
}
