package com.valmeria.mr.job;

import com.valmeria.mr.model.MangaModel;
import org.greenrobot.eventbus.c;

/**
 * Fills the two dependencies of a SaveMangaReadingInfoJob. Each setter only assigns its field.
 */
public final class SaveMangaReadingInfoJobInjector {

	public static void setDatabase( SaveMangaReadingInfoJob instance, MangaModel database) {
		instance.mangaModel = database;
	}

	public static void setEventBus( SaveMangaReadingInfoJob instance, c eventBus) {
		instance.eventBus = eventBus;
	}
}
