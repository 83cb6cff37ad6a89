package com.valmeria.mr.event;

import com.valmeria.mr.vo.Manga;

/**
 * Posted by CheckSumJob for a manga with new chapters; position is the number of new chapters.
 */
public class MangaPosition {
    public Manga manga;
    public int position;

    /**
     * Keeps the manga reference it was given, not a copy.
     */
    public MangaPosition(Manga manga, int position) {
        this.manga = manga;
        this.position = position;
    }
}
