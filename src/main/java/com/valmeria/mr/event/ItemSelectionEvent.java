package com.valmeria.mr.event;

import com.valmeria.mr.view.adapter.BaseViewHolder;

/**
 * Posted by SaveMangaWatchLaterJob once a manga's watch-later flag is saved. position holds the
 * manga id the job was given.
 */
public class ItemSelectionEvent {
    public int position;
    public boolean selected;
    public BaseViewHolder item;

    /**
     * No field is validated; selected false and a null item are stored as given.
     */
    public ItemSelectionEvent(int position, boolean selected, BaseViewHolder item) {
        this.position = position;
        this.selected = selected;
        this.item = item;
    }
}
