/*
 * Assigns a MangaModel and an EventBus into a SaveMangaReadingInfoJob's fields directly, without
 * checks and in any order.
 */
package com.valmeria.mr.job;

import com.valmeria.mr.model.MangaModel;
import org.greenrobot.eventbus.EventBus;

public final class SaveMangaReadingInfoJobInjector {

	public static void setDatabase( SaveMangaReadingInfoJob instance, MangaModel database) {
		instance.database = database;
	}

	public static void setEventBus( SaveMangaReadingInfoJob instance, EventBus eventBus) {
		instance.eventBus = eventBus;
	}
}
