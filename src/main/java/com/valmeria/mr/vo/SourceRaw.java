/*
 * Persisted Realm record of per-source bookkeeping keyed by sourceId: the source version, an
 * updated time, a raw size and a manga count. The copy constructor duplicates all five fields.
 */
package com.valmeria.mr.vo;

import io.realm.SourceRawRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmObject;
import lombok.Getter;
import lombok.Setter;

public class SourceRaw extends RealmObject implements SourceRawRealmProxyInterface {

	@Setter
	@Getter
	@PrimaryKey
	private int sourceId;

	@Setter
	@Getter
	private int sourceVersion;

	@Setter
	@Getter
	private long updatedTime;

	@Setter
	@Getter
	private long mangaRawSize;

	@Setter
	@Getter
	private int mangaCount;

	public SourceRaw() {
		super();
	}

	/**
	 * All fields are primitives, so the copy shares nothing with its source.
	 */
	public SourceRaw(SourceRaw sourceRaw) {
		super();
		this.setSourceId(sourceRaw.getSourceId());
		this.setSourceVersion(sourceRaw.getSourceVersion());
		this.setUpdatedTime(sourceRaw.getUpdatedTime());
		this.setMangaCount(sourceRaw.getMangaCount());
		this.setMangaRawSize(sourceRaw.getMangaRawSize());
	}
}
