/*
 * Persisted Realm record for one manga title. It holds catalogue data such as name, author, rank
 * and status, the source it came from, and local reading state: last-read chapter and image index,
 * watch-later mark, and chapter count and checksum. Two @Ignore strings, categoriesString and
 * sourceName, live only in memory. The copy constructor duplicates every field, those two
 * included.
 */
package com.valmeria.mr.vo;

import io.realm.MangaRealmProxyInterface;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmObject;
import lombok.Getter;
import lombok.Setter;

public class Manga extends RealmObject implements MangaRealmProxyInterface {

    @Setter
    @Getter
    @PrimaryKey
    private int id;

    @Setter
    @Getter
    private float rank;

    @Setter
    @Getter
    private String name;

    @Setter
    @Getter
    private String categories;

    @Setter
    @Getter
    private String author;

    @Setter
    @Getter
    private String image;

    @Setter
    @Getter
    private String des;

    @Setter
    @Getter
    private int status;

    @Setter
    @Getter
    private int sourceId;

    @Setter
    @Getter
    private long localLastViewTime;

    @Setter
    @Getter
    private boolean localWatchLater;

    @Setter
    @Getter
    private long lastReadTime;

    @Setter
    @Getter
    private String lastReadChapterName;

    @Setter
    @Getter
    private int lastReadImageIndex;

    // Not persisted by Realm
    @Setter
    @Getter
    @Ignore
    private String categoriesString;

    // Not persisted by Realm
    @Setter
    @Getter
    @Ignore
    private String sourceName;

    @Setter
    @Getter
    private long localNumChapter;

    @Setter
    @Getter
    private long localCheckSumChapter;

    public Manga() {
        super();
    }

    public Manga(Manga manga) {
        super();
        this.setId(manga.getId());
        this.setRank(manga.getRank());
        this.setName(manga.getName());
        this.setCategories(manga.getCategories());
        this.setAuthor(manga.getAuthor());
        this.setImage(manga.getImage());
        this.setDes(manga.getDes());
        this.setStatus(manga.getStatus());
        this.setSourceId(manga.getSourceId());
        this.setLocalLastViewTime(manga.getLocalLastViewTime());
        this.setLocalWatchLater(manga.isLocalWatchLater());
        this.setLastReadTime(manga.getLastReadTime());
        this.setLastReadChapterName(manga.getLastReadChapterName());
        this.setLastReadImageIndex(manga.getLastReadImageIndex());
        this.setCategoriesString(manga.getCategoriesString());
        this.setSourceName(manga.getSourceName());
        this.setLocalNumChapter(manga.getLocalNumChapter());
        this.setLocalCheckSumChapter(manga.getLocalCheckSumChapter());
    }
}
