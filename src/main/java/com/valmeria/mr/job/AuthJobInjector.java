/*
 * Static setters that hand an AuthJob its preferences, API service, the MangaController kept in
 * adsPrefs, and event bus. Each one writes a single field directly, so AuthJob's fields must be
 * visible within this package.
 */
package com.valmeria.mr.job;

import com.valmeria.mr.api.ApiService;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.settings.AppPreferences;

import org.greenrobot.eventbus.EventBus;

public final class AuthJobInjector {
	public static void injectUserPrefs(AuthJob authJob, AppPreferences param) {
		authJob.userPrefs = param;
	}

	public static void injectApiService(AuthJob authJob, ApiService param) {
		authJob.apiService = param;
	}

	public static void injectAdsPrefs(AuthJob authJob, MangaController param) {
		authJob.adsPrefs = param;
	}

	public static void injectEventBus(AuthJob authJob, EventBus param) {
		authJob.eventBus = param;
	}
}
