package com.valmeria.mr.job;

import com.valmeria.mr.settings.AppPreferences;
import com.valmeria.mr.model.MangaModel;
import org.greenrobot.eventbus.c;

/**
 * Fills the dependencies of a SaveDownloadRequestJob. The setter names differ from the field names
 * they write.
 */
public final class SaveDownloadRequestJobInjector {

	public static void setDownloadsStore( SaveDownloadRequestJob instance, AppPreferences downloadsStore) {
		instance.appPreferences = downloadsStore;
	}

	public static void setDatabase( SaveDownloadRequestJob instance, MangaModel database) {
		instance.mangaModel = database;
	}

	public static void setEventBus( SaveDownloadRequestJob instance, c eventBus) {
		instance.eventBus = eventBus;
	}
}
