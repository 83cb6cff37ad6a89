/*
 * Removes download requests for a manga, or for given chapters of it, through MangaModel, records
 * the downloads-queue change time in AppPreferences and posts a MangaChaptersResult. That event
 * carries the requester, the manga, the chapters and the DownloadsManga the database call hands
 * back. The short constructor passes an empty chapter list with removeFiles true and removeAll
 * false; how those values act is decided by MangaModel.removeDownloadRequest.
 */
package com.valmeria.mr.job;

import android.support.annotation.Nullable;

import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.event.MangaChaptersResult;
import com.valmeria.mr.model.MangaModel;
import com.valmeria.mr.settings.AppPreferences;
import com.valmeria.mr.vo.Chapter;
import com.valmeria.mr.vo.DownloadsManga;
import com.valmeria.mr.vo.Manga;
import com.birbit.android.jobqueue.Params;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

public class RemoveDownloadRequestJob extends BaseJob {
    @Inject
    transient org.greenrobot.eventbus.EventBus eventBus;
    @Inject
    transient MangaModel database;
    @Inject
    transient AppPreferences downloadsStore;

    /**
     * Passed through to the result event untouched, so subscribers can match the result to whoever
     * asked for it.
     */
    private Object requester;
    private Manga manga;
    private List<Chapter> chapters;
    private boolean removeFiles;
    private boolean removeAll;

    public RemoveDownloadRequestJob(Object requester, Manga manga) {
        super(new Params(10));
        this.requester = requester;
        this.manga = manga;
        chapters = new ArrayList<>();
        removeFiles = true;
        removeAll = false;
    }

    public RemoveDownloadRequestJob(Object requester, Manga manga, List<Chapter> chapters,
                            boolean removeFiles, boolean removeAll) {
        super(new Params(10));
        this.requester = requester;
        this.manga = manga;
        this.chapters = chapters;
        this.removeFiles = removeFiles;
        this.removeAll = removeAll;
    }

    @Override
    public void onRun() throws Throwable {
        // The database call fills ref as an out-parameter; ref.get() is null if it sets nothing,
        // and that null goes into the event.
        AtomicReference<DownloadsManga> ref = new AtomicReference<>();
        database.removeDownloadRequest(manga, chapters, removeFiles, removeAll, ref);
        // The change time is written after the database call, so it is recorded only when the
        // removal did not throw.
        downloadsStore.setDownloadsQueueChangedTime(System.currentTimeMillis());
        eventBus.post(new MangaChaptersResult(requester, manga, chapters, ref.get()));
    }

    /**
     * Nothing is posted on cancel, so a waiting requester gets no MangaChaptersResult in that
     * case.
     */
    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    public void inject(AppComponent appComponent) {
        super.inject(appComponent);
        appComponent.injectRemoveDownloadRequestJob(this);
    }
}
