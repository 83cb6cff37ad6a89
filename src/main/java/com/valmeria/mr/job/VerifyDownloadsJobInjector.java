package com.valmeria.mr.job;

import com.valmeria.mr.model.MangaModel;
import org.greenrobot.eventbus.c;

/**
 * Fills the two dependencies of a VerifyDownloadsJob. Each setter only assigns its field.
 */
public final class VerifyDownloadsJobInjector {

	public static void setDownloadRepository( VerifyDownloadsJob instance, MangaModel downloadRepository) {
		instance.mangaModel = downloadRepository;
	}

	public static void setEventBus( VerifyDownloadsJob instance, c eventBus) {
		instance.eventBus = eventBus;
	}
}
