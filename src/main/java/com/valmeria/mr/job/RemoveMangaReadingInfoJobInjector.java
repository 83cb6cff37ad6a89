/*
 * Assigns a MangaModel and an EventBus straight into a RemoveMangaReadingInfoJob's fields,
 * unchecked and in any order.
 */
package com.valmeria.mr.job;

import com.valmeria.mr.model.MangaModel;
import org.greenrobot.eventbus.EventBus;

public final class RemoveMangaReadingInfoJobInjector {

	public static void setDatabase( RemoveMangaReadingInfoJob instance, MangaModel database) {
		instance.database = database;
	}

	public static void setEventBus( RemoveMangaReadingInfoJob instance, EventBus eventBus) {
		instance.eventBus = eventBus;
	}
}
