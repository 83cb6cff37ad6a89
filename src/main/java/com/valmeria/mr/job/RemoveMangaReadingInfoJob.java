/*
 * Deletes the saved reading position of one manga and posts an ItemResult with the manga id and
 * the view holder that asked; on cancel the throwable is added. Failed runs are retried with
 * exponential backoff from 1000 ms when shouldRetry accepts the throwable and are cancelled
 * otherwise, with at most 2 runs.
 */
package com.valmeria.mr.job;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.event.ItemResult;
import com.valmeria.mr.model.MangaModel;
import com.valmeria.mr.view.adapter.BaseViewHolder;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import javax.inject.Inject;

public class RemoveMangaReadingInfoJob extends BaseJob {
    private static final String GROUP = "RemoveMangaReadingInfoJob";

    @Inject
    transient org.greenrobot.eventbus.EventBus eventBus;
    @Inject
    transient MangaModel database;
    private int mangaId;
    /**
     * Not used by the job itself; it is only carried into the events so the subscriber knows which
     * row to update.
     */
    private BaseViewHolder view;

    public RemoveMangaReadingInfoJob(int priority, int mangaId, BaseViewHolder view) {
        super(new Params(priority).addTags(new String[]{GROUP}));
        this.mangaId = mangaId;
        this.view = view;
    }

    @Nullable
    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        // A 1000 ms base that grows with runCount; a rejected throwable cancels the job and leads
        // to onCancel.
        if (shouldRetry(throwable)) {
            return RetryConstraint.createExponentialBackoff(runCount, 1000);
        } else {
            return RetryConstraint.CANCEL;
        }
    }

    @Override
    public void onRun() throws Throwable {
        database.removeReadingInfo(mangaId);
        eventBus.post(new ItemResult(mangaId, view));
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
        // Posts whether or not throwable is null, so the view holder gets an answer on every
        // cancel.
        eventBus.post(new ItemResult(mangaId, view, throwable));
    }

    @Override
    public void inject(AppComponent appComponent) {
        super.inject(appComponent);
        appComponent.injectRemoveMangaReadingInfoJob(this);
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
