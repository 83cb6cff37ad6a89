/*
 * Fetches the chapter list of one manga from the API on the job thread, saves it through
 * MangaModel, and posts a ChaptersResult filled from the response. A non-successful HTTP response
 * throws NetworkException. When the queue then cancels the job with that throwable, a
 * ChaptersResult carrying the error is posted instead.
 */
package com.valmeria.mr.job;

import com.valmeria.mr.api.ApiService;
import com.valmeria.mr.api.MangaResponse;
import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.event.ChaptersResult;
import com.valmeria.mr.exception.NetworkException;
import com.valmeria.mr.model.MangaModel;

public class GetMangaChaptersJob extends BaseJob {
    transient MangaModel repository;
    transient ApiService apiService;
    transient org.greenrobot.eventbus.EventBus eventBus;

    private int sourceId;
    private int mangaId;

    public GetMangaChaptersJob(int priority, int sourceId, int mangaId) {
        // The caller supplies the priority. The shared tag lets every instance of this job be
        // found or cancelled together through the queue.
        super(new com.birbit.android.jobqueue.Params(priority).addTags(new String[] {JOB_GROUP}));

        this.sourceId = sourceId;
        this.mangaId = mangaId;
    }

    @Override public void onRun() throws Throwable {
        // Get from network
        retrofit2.Response<MangaResponse> response = apiService.getChapters(sourceId, mangaId).execute();
        if (!response.isSuccessful()) {
            throw new NetworkException(response);
        }
        MangaResponse data = response.body();

        // Save
        repository.saveChapters(mangaId, data, true);

        // Result
        ChaptersResult result = new ChaptersResult(mangaId);
        // The result fields are copied one-to-one from the response fields, as they are named.
        result.manga = data._manga;
        result.downloadedManga = data._updatedManga;
        result.chapters = data._updatedChapters;
        result.downloadedChapters = data._newChapters;
        eventBus.post(result);
    }

    @Override protected void onCancel(int cancelReason, Throwable throwable) {
        // A cancel with no throwable posts nothing, so listeners only hear about failures that
        // carry a cause.
        if (throwable != null) {
            // Result error
            ChaptersResult result = new ChaptersResult(mangaId, throwable);
            eventBus.post(result);
        }
    }

    @Override public void inject(AppComponent component) {
        super.inject(component);
        component.injectGetMangaChaptersJob(this);
    }

    // Consts
    private static final String JOB_GROUP = "GetMangaChaptersJob";
}
