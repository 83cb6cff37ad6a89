/*
 * Sets a RemoveDownloadRequestJob's fields directly: an AppPreferences used as its downloads
 * store, a MangaModel as its database, and an EventBus, each by an unchecked assignment.
 */
package com.valmeria.mr.job;

import com.valmeria.mr.settings.AppPreferences;
import com.valmeria.mr.model.MangaModel;
import org.greenrobot.eventbus.EventBus;

public final class RemoveDownloadRequestJobInjector {

	public static void setDownloadsStore( RemoveDownloadRequestJob instance, AppPreferences downloadsStore) {
		instance.downloadsStore = downloadsStore;
	}

	public static void setDatabase( RemoveDownloadRequestJob instance, MangaModel database) {
		instance.database = database;
	}

	public static void setEventBus( RemoveDownloadRequestJob instance, EventBus eventBus) {
		instance.eventBus = eventBus;
	}
}
