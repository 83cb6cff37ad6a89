/*
 * Injects an ApiService, a MangaModel, a JobManager and an EventBus into a GetMangaSourcesJob by
 * direct field writes. Two setter names differ from their fields: setRepository fills database and
 * setJobManager fills jobQueue.
 */
package com.valmeria.mr.job;

import com.valmeria.mr.api.ApiService;
import com.valmeria.mr.model.MangaModel;
import com.birbit.android.jobqueue.JobManager;
import org.greenrobot.eventbus.EventBus;

public final class GetMangaSourcesJobInjector {

	public static void setApiService( GetMangaSourcesJob instance, ApiService apiService) {
		instance.apiService = apiService;
	}

	public static void setRepository( GetMangaSourcesJob instance, MangaModel repository) {
		instance.database = repository;
	}

	public static void setJobManager( GetMangaSourcesJob instance, JobManager jobManager) {
		instance.jobQueue = jobManager;
	}

	public static void setEventBus( GetMangaSourcesJob instance, EventBus eventBus) {
		instance.eventBus = eventBus;
	}
}
