/*
 * Writes a SaveDownloadRequestJob's downloads store (an AppPreferences), MangaModel database and
 * EventBus fields directly; the setters are independent bare assignments that accept null.
 */
package com.valmeria.mr.job;

import com.valmeria.mr.settings.AppPreferences;
import com.valmeria.mr.model.MangaModel;
import org.greenrobot.eventbus.EventBus;

public final class SaveDownloadRequestJobInjector {

	public static void setDownloadsStore( SaveDownloadRequestJob instance, AppPreferences downloadsStore) {
		instance.downloadsStore = downloadsStore;
	}

	public static void setDatabase( SaveDownloadRequestJob instance, MangaModel database) {
		instance.database = database;
	}

	public static void setEventBus( SaveDownloadRequestJob instance, EventBus eventBus) {
		instance.eventBus = eventBus;
	}
}
