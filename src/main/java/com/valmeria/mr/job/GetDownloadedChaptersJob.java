/*
 * Loads the downloaded chapters of one manga from MangaModel at priority 10 and posts a
 * GetDownloadedChaptersJobEvent carrying the job itself. Subscribers read the manga id and result
 * through the getters. onCancel is empty, so a failed load posts no event.
 */
package com.valmeria.mr.job;

import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.event.GetDownloadedChaptersJobEvent;
import com.valmeria.mr.model.MangaModel;

import java.util.HashMap;

public class GetDownloadedChaptersJob extends BaseJob {
    private int mangaId;
    private HashMap<String, String> downloadedChapters;

    transient MangaModel repository;
    transient org.greenrobot.eventbus.EventBus eventBus;

    public GetDownloadedChaptersJob(int mangaId) {
        super(new com.birbit.android.jobqueue.Params(10));
        this.mangaId = mangaId;
    }

    @Override public void onRun() throws Throwable {
        // Get
        downloadedChapters = repository.loadDownloadedChapters(mangaId);

        // Result
        eventBus.post(new GetDownloadedChaptersJobEvent(this));
    }

    @Override protected void onCancel(int cancelReason, Throwable throwable) {}

    @Override public void inject(AppComponent component) {
        super.inject(component);
        component.injectGetDownloadedChaptersJob(this);
    }

    // Getters
    public int getMangaId() {
        return mangaId;
    }

    public HashMap<String, String> getDownloadedChapters() {
        // Replaces a null result with an empty map, so callers get a map even before onRun or when
        // the repository returned null.
        if (downloadedChapters == null) {
            downloadedChapters = new HashMap<>();
        }
        return downloadedChapters;
    }
}
