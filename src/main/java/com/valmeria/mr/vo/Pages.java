/*
 * Persisted Realm record for one chapter of a manga, identified by mangaId and chapterName, with a
 * chapter image url and a data string. It has no primary key. imageUrls is an in-memory array that
 * is never stored.
 */
package com.valmeria.mr.vo;

import io.realm.PagesRealmProxyInterface;
import io.realm.annotations.Ignore;
import io.realm.RealmObject;
import lombok.Getter;
import lombok.Setter;

public class Pages extends RealmObject implements PagesRealmProxyInterface {
    @Setter
    @Getter
    private int mangaId;

    @Setter
    @Getter
    private String chapterName;

    @Setter
    @Getter
    private String chapterImageUrl;

    @Setter
    @Getter
    private String data;

    public String[] getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }

    // Not persisted by Realm
    @Ignore
    private String[] imageUrls;

    public Pages() {
        super();
    }

    /**
     * Copies only the four persisted fields; imageUrls starts null in the copy.
     */
    public Pages(Pages pages) {
        super();
        this.setMangaId(pages.getMangaId());
        this.setChapterName(pages.getChapterName());
        this.setChapterImageUrl(pages.getChapterImageUrl());
        this.setData(pages.getData());
    }
}
