/*
 * Gives a SaveDownloadQueueJob an AppPreferences as its downloads store, a MangaModel as its
 * database and an EventBus, by writing its fields directly with no checks.
 */
package com.valmeria.mr.job;

import com.valmeria.mr.settings.AppPreferences;
import com.valmeria.mr.model.MangaModel;
import org.greenrobot.eventbus.EventBus;

public final class SaveDownloadQueueJobInjector {

	public static void setDownloadsStore( SaveDownloadQueueJob instance, AppPreferences downloadsStore) {
		instance.downloadsStore = downloadsStore;
	}

	public static void setDatabase( SaveDownloadQueueJob instance, MangaModel database) {
		instance.database = database;
	}

	public static void setEventBus( SaveDownloadQueueJob instance, EventBus eventBus) {
		instance.eventBus = eventBus;
	}
}
