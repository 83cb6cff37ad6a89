/*
 * Writes a MangaModel and an EventBus directly into a GetDownloadedChaptersJob's fields; both
 * setters only assign and can run in either order.
 */
package com.valmeria.mr.job;

import com.valmeria.mr.model.MangaModel;
import org.greenrobot.eventbus.EventBus;

public final class GetDownloadedChaptersJobInjector {

	public static void setRepository( GetDownloadedChaptersJob instance, MangaModel repository) {
		instance.repository = repository;
	}

	public static void setEventBus( GetDownloadedChaptersJob instance, EventBus eventBus) {
		instance.eventBus = eventBus;
	}
}
