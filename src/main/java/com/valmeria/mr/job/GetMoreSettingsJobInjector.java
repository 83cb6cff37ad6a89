/*
 * Writes a GetMoreSettingsJob's ApiService, MangaController, MangaModel and EventBus fields
 * directly from outside the job. Each setter is a bare assignment with no null check, so a setter
 * the caller skips leaves its field untouched.
 */
package com.valmeria.mr.job;

import com.valmeria.mr.api.ApiService;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.model.MangaModel;
import org.greenrobot.eventbus.EventBus;

public final class GetMoreSettingsJobInjector {

	public static void setApiService( GetMoreSettingsJob instance, ApiService apiService) {
		instance.apiService = apiService;
	}

	public static void setMangaController( GetMoreSettingsJob instance, MangaController mangaController) {
		instance.mangaController = mangaController;
	}

	public static void setDatabase( GetMoreSettingsJob instance, MangaModel database) {
		instance.database = database;
	}

	public static void setEventBus( GetMoreSettingsJob instance, EventBus eventBus) {
		instance.eventBus = eventBus;
	}
}
