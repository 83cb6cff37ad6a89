/*
 * Injects a SyncDataJob's dependencies by assigning its fields directly: an AppPreferences held as
 * its session manager, an ApiService, a MangaController and an EventBus. The setters check nothing
 * and do not depend on each other's order.
 */
package com.valmeria.mr.job;

import com.valmeria.mr.api.ApiService;
import com.valmeria.mr.settings.AppPreferences;
import com.valmeria.mr.cache.MangaController;
import org.greenrobot.eventbus.EventBus;

public final class SyncDataJobInjector {

	public static void setSessionManager( SyncDataJob instance, AppPreferences sessionManager) {
		instance.sessionManager = sessionManager;
	}

	public static void setApiService( SyncDataJob instance, ApiService apiService) {
		instance.apiService = apiService;
	}

	public static void setMangaController( SyncDataJob instance, MangaController mangaController) {
		instance.mangaController = mangaController;
	}

	public static void setEventBus( SyncDataJob instance, EventBus eventBus) {
		instance.eventBus = eventBus;
	}
}
