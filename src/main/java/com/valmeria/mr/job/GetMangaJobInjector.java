/*
 * Fills a GetMangaJob's ApiService, MangaModel repository and EventBus fields by plain assignment
 * with no checks, so each must be called before the job relies on that field.
 */
package com.valmeria.mr.job;

import com.valmeria.mr.api.ApiService;
import com.valmeria.mr.model.MangaModel;
import org.greenrobot.eventbus.EventBus;

public final class GetMangaJobInjector {

	public static void setApiService( GetMangaJob instance, ApiService apiService) {
		instance.apiService = apiService;
	}

	public static void setRepository( GetMangaJob instance, MangaModel repository) {
		instance.repository = repository;
	}

	public static void setEventBus( GetMangaJob instance, EventBus eventBus) {
		instance.eventBus = eventBus;
	}
}
