/*
 * Stores where the reader is in a manga (chapter name, image index, image URL and timestamp)
 * through MangaModel, then posts a DownloadEvent with the same id, chapter, index and timestamp.
 * Retries follow the same rule as RemoveMangaReadingInfoJob: exponential backoff from 1000 ms when
 * shouldRetry accepts the throwable and a cancel otherwise, with at most 2 runs.
 */
package com.valmeria.mr.job;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.event.DownloadEvent;
import com.valmeria.mr.model.MangaModel;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import javax.inject.Inject;

public class SaveMangaReadingInfoJob extends BaseJob {
    private static final String GROUP = "SaveMangaReadingInfoJob";

    @Inject
    transient org.greenrobot.eventbus.EventBus eventBus;
    @Inject
    transient MangaModel database;
    private int mangaId;
    private String chapterName;
    private int imageIndex;
    private String chapterImageUrl;
    /**
     * Given by the caller rather than taken at run time, so a retried run saves and posts the
     * original time.
     */
    private long timestamp;

    public SaveMangaReadingInfoJob(int priority, int mangaId, String chapterName, int imageIndex,
                            String chapterImageUrl, long timestamp) {
        // The caller picks the priority, and the group tag lets all pending position saves be
        // found together.
        super(new Params(priority).addTags(new String[]{GROUP}));
        this.mangaId = mangaId;
        this.chapterName = chapterName;
        this.imageIndex = imageIndex;
        this.chapterImageUrl = chapterImageUrl;
        this.timestamp = timestamp;
    }

    @Nullable
    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        if (shouldRetry(throwable)) {
            return RetryConstraint.createExponentialBackoff(runCount, 1000);
        } else {
            return RetryConstraint.CANCEL;
        }
    }

    @Override
    public void onRun() throws Throwable {
        // The event is posted only after the save returns; if the save throws, no event is sent
        // for that run.
        database.saveReadingInfo(mangaId, chapterName, imageIndex, chapterImageUrl, timestamp);
        eventBus.post(new DownloadEvent(mangaId, chapterName, imageIndex, timestamp));
    }

    /**
     * Nothing is posted on cancel, so a position that could not be saved is not reported.
     */
    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    public void inject(AppComponent appComponent) {
        super.inject(appComponent);
        appComponent.injectSaveMangaReadingInfoJob(this);
    }

    /**
     * Left empty without calling super, so nothing runs when the job is added.
     */
    @Override
    public void onAdded() {

    }

    @Override
    protected int getRetryLimit() {
        return 2;
    }
}
