package com.valmeria.mr.job;

import com.valmeria.mr.model.MangaModel;
import org.greenrobot.eventbus.c;

/**
 * Fills the two dependencies of a SaveMangaWatchLaterJob. Each setter only assigns its field.
 */
public final class SaveMangaWatchLaterJobInjector {

	public static void setMangaRepository( SaveMangaWatchLaterJob instance, MangaModel mangaRepository) {
		instance.mangaModel = mangaRepository;
	}

	public static void setEventBus( SaveMangaWatchLaterJob instance, c eventBus) {
		instance.eventBus = eventBus;
	}
}
