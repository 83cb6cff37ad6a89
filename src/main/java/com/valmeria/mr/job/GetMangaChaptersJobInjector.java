/*
 * Puts an ApiService, a MangaModel and an EventBus into a GetMangaChaptersJob by assigning its
 * fields directly; the setters check nothing and may run in any order.
 */
package com.valmeria.mr.job;

import com.valmeria.mr.api.ApiService;
import com.valmeria.mr.model.MangaModel;
import org.greenrobot.eventbus.EventBus;

public final class GetMangaChaptersJobInjector {

	public static void setApiService( GetMangaChaptersJob instance, ApiService apiService) {
		instance.apiService = apiService;
	}

	public static void setRepository( GetMangaChaptersJob instance, MangaModel repository) {
		instance.repository = repository;
	}

	public static void setEventBus( GetMangaChaptersJob instance, EventBus eventBus) {
		instance.eventBus = eventBus;
	}
}
