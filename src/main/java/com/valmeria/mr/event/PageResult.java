package com.valmeria.mr.event;

/**
 * Posted by GetMangaJob for one source: page is the source id, count the number of mangas saved.
 */
public class PageResult {
    public boolean success;
    public int page;
    public int count;
    public Throwable error;

    public PageResult(boolean success, int page, int count) {
        this.success = success;
        this.page = page;
        this.count = count;
    }

    /**
     * count keeps its default 0 here, which would also read as a success that saved nothing, so
     * check success too.
     */
    public PageResult(boolean success, int page, Throwable error) {
        this.success = success;
        this.page = page;
        this.error = error;
    }
}
