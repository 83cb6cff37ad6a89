package com.valmeria.mr.event;

import com.valmeria.mr.view.adapter.BaseViewHolder;

/**
 * Posted by RemoveMangaReadingInfoJob for the row that asked; error is set when the job was
 * cancelled.
 */
public class ItemResult {
    public int mangaId;
    public BaseViewHolder item;
    public Throwable error;

    /**
     * error stays null here; only the three-argument form, used on cancellation, sets it.
     */
    public ItemResult(int mangaId, BaseViewHolder item) {
        this.mangaId = mangaId;
        this.item = item;
    }

    public ItemResult(int mangaId, BaseViewHolder item, Throwable error) {
        this.mangaId = mangaId;
        this.item = item;
        this.error = error;
    }
}
