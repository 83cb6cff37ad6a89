/*
 * Sets a VerifyDownloadsJob's MangaModel download repository and EventBus by direct field
 * assignment, with no checks and no required order.
 */
package com.valmeria.mr.job;

import com.valmeria.mr.model.MangaModel;
import org.greenrobot.eventbus.EventBus;

public final class VerifyDownloadsJobInjector {

	public static void setDownloadRepository( VerifyDownloadsJob instance, MangaModel downloadRepository) {
		instance.downloadRepository = downloadRepository;
	}

	public static void setEventBus( VerifyDownloadsJob instance, EventBus eventBus) {
		instance.eventBus = eventBus;
	}
}
