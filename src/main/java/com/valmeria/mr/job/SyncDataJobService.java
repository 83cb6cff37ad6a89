/*
 * Entry point for the periodic sync scheduled through the Firebase job dispatcher. Each start
 * queues a full sync and schedules the next run, and does no sync work itself.
 */
package com.valmeria.mr.job;

import com.valmeria.mr.App;
import com.valmeria.mr.cache.MangaController;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import vn.dorvemex.core.util.Logger;

public class SyncDataJobService extends JobService {
    @Override
    public boolean onStartJob(final JobParameters jobParameters) {
        Logger.info("SyncData", "onStartJob called");

        MangaController mangaController = ((App) getApplicationContext()).getComponent().getApplicationComponent();
        // Option 14 sets bits 2, 4 and 8, so user info, favorites and recent all sync, with no
        // delay.
        mangaController.requestSyncData(14, 0, "Schedule job service");
        mangaController.scheduleSyncDataJob();

        // false tells the dispatcher nothing is still running for this start; the sync continues
        // in the job queue.
        return false;
    }

    @Override
    public boolean onStopJob(final JobParameters jobParameters) {
        Logger.info("SyncData", "onStopJob called");

        return true;
    }
}
