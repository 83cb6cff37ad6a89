/*
 * Writes a MangaModel repository and an EventBus straight into a SaveMangaWatchLaterJob's fields;
 * each setter is an unchecked assignment.
 */
package com.valmeria.mr.job;

import com.valmeria.mr.model.MangaModel;
import org.greenrobot.eventbus.EventBus;

public final class SaveMangaWatchLaterJobInjector {

	public static void setMangaRepository( SaveMangaWatchLaterJob instance, MangaModel mangaRepository) {
		instance.mangaRepository = mangaRepository;
	}

	public static void setEventBus( SaveMangaWatchLaterJob instance, EventBus eventBus) {
		instance.eventBus = eventBus;
	}
}
