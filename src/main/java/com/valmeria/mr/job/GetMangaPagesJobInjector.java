/*
 * Hands a GetMangaPagesJob its ApiService, MangaModel and EventBus by writing its fields directly;
 * each setter is a bare assignment that does not depend on the others and does not check for null.
 */
package com.valmeria.mr.job;

import com.valmeria.mr.api.ApiService;
import com.valmeria.mr.model.MangaModel;
import org.greenrobot.eventbus.EventBus;

public final class GetMangaPagesJobInjector {

	public static void setApiService( GetMangaPagesJob instance, ApiService apiService) {
		instance.apiService = apiService;
	}

	public static void setRepository( GetMangaPagesJob instance, MangaModel repository) {
		instance.repository = repository;
	}

	public static void setEventBus( GetMangaPagesJob instance, EventBus eventBus) {
		instance.eventBus = eventBus;
	}
}
