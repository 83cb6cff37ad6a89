/*
 * Assigns DownloadMangaJob's five dependencies straight into its fields from outside the job,
 * which the shared package allows. Each setter only assigns, with no null check and no order
 * between them, so whoever builds the job must call every setter whose field the job reads before
 * it runs.
 */
package com.valmeria.mr.job;

import com.valmeria.mr.settings.AppPreferences;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.model.MangaModel;
import com.birbit.android.jobqueue.JobManager;
import org.greenrobot.eventbus.EventBus;

public final class DownloadMangaJobInjector {

	public static void setDownloadTracker( DownloadMangaJob instance, AppPreferences downloadTracker) {
		instance.downloadTracker = downloadTracker;
	}

	public static void setMangaController( DownloadMangaJob instance, MangaController mangaController) {
		instance.mangaController = mangaController;
	}

	public static void setDownloadsRepository( DownloadMangaJob instance, MangaModel downloadsRepository) {
		instance.downloadsRepository = downloadsRepository;
	}

	public static void setJobManager( DownloadMangaJob instance, JobManager jobManager) {
		instance.jobManager = jobManager;
	}

	public static void setEventBus( DownloadMangaJob instance, EventBus eventBus) {
		instance.eventBus = eventBus;
	}
}
