/*
 * Injects a ReportMangaJob's dependencies by direct field writes: an AppPreferences that the job
 * holds as its auth store, an ApiService, a MangaModel database and an EventBus, each assigned
 * without checks.
 */
package com.valmeria.mr.job;

import com.valmeria.mr.api.ApiService;
import com.valmeria.mr.settings.AppPreferences;
import com.valmeria.mr.model.MangaModel;
import org.greenrobot.eventbus.EventBus;

public final class ReportMangaJobInjector {

	public static void setAuthStore( ReportMangaJob instance, AppPreferences authStore) {
		instance.authStore = authStore;
	}

	public static void setApiService( ReportMangaJob instance, ApiService apiService) {
		instance.apiService = apiService;
	}

	public static void setDatabase( ReportMangaJob instance, MangaModel database) {
		instance.database = database;
	}

	public static void setEventBus( ReportMangaJob instance, EventBus eventBus) {
		instance.eventBus = eventBus;
	}
}
