/*
 * Holds one persisted Realm record for a download, keyed by a string id, with its url, progress
 * counters, failure count, deletion mark and bit flags. The copy constructor builds a separate
 * duplicate field by field, and toString renders a short multi-line summary.
 */
package com.valmeria.mr.vo;

import io.realm.DownloadsItemRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmObject;
import lombok.Getter;
import lombok.Setter;

public class DownloadsItem extends RealmObject implements DownloadsItemRealmProxyInterface {
    @Setter
    @Getter
    @PrimaryKey
    private String id;

    /**
     * Single-bit mask for an int such as flags; with flags 5, (5 & FLAG_READ) is 1, so that bit is
     * set.
     */
    public static final int FLAG_READ = 0x1;

    @Setter
    @Getter
    private String downloadId;

    @Setter
    @Getter
    private String url;

    @Setter
    @Getter
    private String data;

    @Setter
    @Getter
    private int status;

    @Setter
    @Getter
    private long lastmod;

    @Setter
    @Getter
    private int total_bytes;

    @Setter
    @Getter
    private int current_bytes;

    @Setter
    @Getter
    private String errorMsg;

    @Setter
    @Getter
    private int numfailed;

    @Setter
    @Getter
    private boolean deleted;

    @Setter
    @Getter
    private int sourceId;

    @Setter
    @Getter
    private int flags;

    public DownloadsItem() {
        super();
    }

    /**
     * Copies every persisted field through the getters and setters into a new object, which keeps
     * the same primary key id as its source.
     */
    public DownloadsItem(DownloadsItem downloadsItem) {
        super();
        this.setId(downloadsItem.getId());
        this.setDownloadId(downloadsItem.getDownloadId());
        this.setUrl(downloadsItem.getUrl());
        this.setData(downloadsItem.getData());
        this.setStatus(downloadsItem.getStatus());
        this.setLastmod(downloadsItem.getLastmod());
        this.setTotal_bytes(downloadsItem.getTotal_bytes());
        this.setCurrent_bytes(downloadsItem.getCurrent_bytes());
        this.setErrorMsg(downloadsItem.getErrorMsg());
        this.setNumfailed(downloadsItem.getNumfailed());
        this.setDeleted(downloadsItem.isDeleted());
        this.setSourceId(downloadsItem.getSourceId());
        this.setFlags(downloadsItem.getFlags());
    }

    @Override
    public String toString() {
        // The status int is turned into text by Downloads.statusToString rather than printed as a
        // number.
        return "id=" + getId() + ", status=" + Downloads.statusToString(getStatus()) + "\nurl=" + getUrl()
                + "\ndownloadId=" + getDownloadId() + "\nerrorMsg=" + getErrorMsg();
    }
}
