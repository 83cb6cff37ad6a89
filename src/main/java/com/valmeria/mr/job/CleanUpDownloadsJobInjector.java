/*
 * Sets the event bus on a CleanUpDownloadsJob by writing its field directly.
 */
package com.valmeria.mr.job;

import org.greenrobot.eventbus.EventBus;

public final class CleanUpDownloadsJobInjector {
	public static void injectEventBus(CleanUpDownloadsJob cleanUpDownloadsJob, EventBus param) {
		cleanUpDownloadsJob.eventBus = param;
	}
}
