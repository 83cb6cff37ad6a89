/*
 * Persisted Realm record linking one Manga with its Downloads under an int primary key, plus a
 * deletion mark. The copy constructor duplicates both linked objects instead of sharing them.
 */
package com.valmeria.mr.vo;

import io.realm.DownloadsMangaRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmObject;
import lombok.Getter;
import lombok.Setter;

public class DownloadsManga extends RealmObject implements DownloadsMangaRealmProxyInterface {
    @Setter
    @Getter
    @PrimaryKey
    private int id;

    @Setter
    @Getter
    private Manga manga;

    @Setter
    @Getter
    private Downloads downloads;

    @Setter
    @Getter
    private boolean deleted;

    public DownloadsManga() {
        super();
    }

    public DownloadsManga(DownloadsManga downloadsManga) {
        super();
        this.setId(downloadsManga.getId());
        // Manga(Manga) reads fields from its argument, so a null manga here throws
        // NullPointerException.
        this.setManga(new Manga(downloadsManga.getManga()));
        this.setDownloads(new Downloads(downloadsManga.getDownloads()));
        this.setDeleted(downloadsManga.isDeleted());
    }
}
