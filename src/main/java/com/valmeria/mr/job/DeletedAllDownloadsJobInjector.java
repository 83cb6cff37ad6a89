/*
 * Sets the event bus on a DeletedAllDownloadsJob by writing its field directly.
 */
package com.valmeria.mr.job;

import org.greenrobot.eventbus.EventBus;

public final class DeletedAllDownloadsJobInjector {
	public static void injectEventBus(DeletedAllDownloadsJob deletedAllDownloadsJob, EventBus param) {
		deletedAllDownloadsJob.eventBus = param;
	}

}
