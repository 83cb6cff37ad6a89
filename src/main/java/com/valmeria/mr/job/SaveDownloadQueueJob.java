/*
 * Saves the download queue of one manga through MangaModel, records the queue change time and
 * posts a DownloadsMangaResult. The result holds the manga id, the DownloadsManga passed in and a
 * map that the database call fills.
 */
package com.valmeria.mr.job;

import android.support.annotation.Nullable;

import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.event.DownloadsMangaResult;
import com.valmeria.mr.model.MangaModel;
import com.valmeria.mr.settings.AppPreferences;
import com.valmeria.mr.vo.Downloads;
import com.valmeria.mr.vo.DownloadsManga;
import com.birbit.android.jobqueue.Params;

import java.util.HashMap;

import javax.inject.Inject;

public class SaveDownloadQueueJob extends BaseJob {
    @Inject
    transient org.greenrobot.eventbus.EventBus eventBus;
    @Inject
    transient MangaModel database;
    @Inject
    transient AppPreferences downloadsStore;

    private int mangaId;
    private DownloadsManga downloads;

    public SaveDownloadQueueJob(int mangaId, DownloadsManga downloads) {
        super(new Params(10));
        this.mangaId = mangaId;
        this.downloads = downloads;
    }

    @Override
    public void onRun() throws Throwable {
        // An empty map handed to saveDownloadQueue to be filled and then sent in the event; its
        // keys and values come from MangaModel.
        HashMap<String, Downloads> requestMap = new HashMap<>();
        // downloads and its getDownloads() must be non-null, otherwise this line throws before
        // anything is saved or posted.
        database.saveDownloadQueue(mangaId, downloads.getDownloads().getId(), requestMap);
        downloadsStore.setDownloadsQueueChangedTime(System.currentTimeMillis());
        eventBus.post(new DownloadsMangaResult(mangaId, downloads, requestMap));
    }

    /**
     * Nothing is posted on cancel, so subscribers get no DownloadsMangaResult for a cancelled job.
     */
    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {

    }

    @Override
    public void inject(AppComponent appComponent) {
        super.inject(appComponent);
        appComponent.injectSaveDownloadQueueJob(this);
    }
}
