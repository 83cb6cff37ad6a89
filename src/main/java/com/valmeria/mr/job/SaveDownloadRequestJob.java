/*
 * Records download requests for the chosen chapters of a manga through MangaModel, records the
 * downloads-queue change time and posts a DownloadChaptersEvent. The event carries the manga, the
 * chapters and the DownloadsManga the database call returns through an AtomicReference.
 */
package com.valmeria.mr.job;

import android.support.annotation.Nullable;

import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.event.DownloadChaptersEvent;
import com.valmeria.mr.model.MangaModel;
import com.valmeria.mr.settings.AppPreferences;
import com.valmeria.mr.vo.Chapter;
import com.valmeria.mr.vo.DownloadsManga;
import com.valmeria.mr.vo.Manga;
import com.birbit.android.jobqueue.Params;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

public class SaveDownloadRequestJob extends BaseJob {
    @Inject
    transient org.greenrobot.eventbus.EventBus eventBus;
    @Inject
    transient MangaModel database;
    @Inject
    transient AppPreferences downloadsStore;

    private Manga manga;
    private List<Chapter> chapters;

    public SaveDownloadRequestJob(Manga manga, List<Chapter> chapters) {
        super(new Params(10));
        this.manga = manga;
        this.chapters = chapters;
    }

    @Override
    public void onRun() throws Throwable {
        // Out-parameter for saveDownloadRequest; if it is left unset, the event carries null.
        AtomicReference<DownloadsManga> ref = new AtomicReference<>();
        database.saveDownloadRequest(manga, chapters, ref);
        // Written after the save, so the change time is recorded only when the save did not throw.
        downloadsStore.setDownloadsQueueChangedTime(System.currentTimeMillis());
        eventBus.post(new DownloadChaptersEvent(manga, chapters, ref.get()));
    }

    /**
     * Nothing is posted on cancel, so no DownloadChaptersEvent reports a failed request.
     */
    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    public void inject(AppComponent appComponent) {
        super.inject(appComponent);
        appComponent.injectSaveDownloadRequestJob(this);
    }
}
