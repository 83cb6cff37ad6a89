/*
 * Static setters that give a CheckSumJob its API service, manga repository, job manager and event
 * bus by writing the job's fields directly. No argument is checked, so a null is stored as given.
 */
package com.valmeria.mr.job;

import com.valmeria.mr.api.ApiService;
import com.valmeria.mr.model.MangaModel;
import com.birbit.android.jobqueue.JobManager;

import org.greenrobot.eventbus.EventBus;

public final class CheckSumJobInjector {
	public static void injectApiService(CheckSumJob checkSumJob, ApiService param) {
		checkSumJob.apiService = param;
	}

	public static void injectMangaRepository(CheckSumJob checkSumJob, MangaModel param) {
		checkSumJob.mangaRepository = param;
	}

	public static void injectJobManager(CheckSumJob checkSumJob, JobManager param) {
		checkSumJob.jobManager = param;
	}

	public static void injectEventBus(CheckSumJob checkSumJob, EventBus param) {
		checkSumJob.eventBus = param;
	}
}
