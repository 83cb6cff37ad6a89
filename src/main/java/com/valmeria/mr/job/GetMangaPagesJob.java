/*
 * Fetches the list of page image URLs for one chapter, saves it as Pages through MangaModel, and
 * posts a PagesResult. Reading uses the first constructor with a caller-chosen priority.
 * Downloading uses the second, which adds a network requirement and a callback and sets
 * downloadRequest. That flag refreshes DownloadState on add, run and each failure, and raises the
 * retry count and backoff. The callback runs after a successful run and after a cancel.
 */
package com.valmeria.mr.job;

import android.text.format.DateUtils;

import com.valmeria.mr.api.ApiService;
import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.event.DownloadState;
import com.valmeria.mr.event.PagesResult;
import com.valmeria.mr.exception.NetworkException;
import com.valmeria.mr.model.MangaModel;
import com.valmeria.mr.vo.Pages;
import vn.dorvemex.core.util.Logger;

import okhttp3.ResponseBody;

public class GetMangaPagesJob extends BaseJob {
    transient MangaModel repository;
    transient ApiService apiService;
    transient org.greenrobot.eventbus.EventBus eventBus;

    private int mangaId;
    private String chapterName;
    private String chapterImageUrl;

    private Pages pages;
    /**
     * Set by onCancel to the cancel cause, which may be null.
     */
    private Throwable error;

    /**
     * Run after success or cancel, so a download sequence can move on either way.
     */
    private Runnable callback;
    private boolean downloadRequest;

    public GetMangaPagesJob(int priority, int mangaId, String chapterName, String chapterImageUrl) {
        super(new com.birbit.android.jobqueue.Params(priority).addTags(new String[] {JOB_GROUP}));

        this.mangaId = mangaId;
        this.chapterName = chapterName;
        this.chapterImageUrl = chapterImageUrl;
    }

    public GetMangaPagesJob(int mangaId, String chapterName, String chapterImageUrl, int networkType, Runnable callback) {
        super(createJobParams(networkType));

        this.mangaId = mangaId;
        this.chapterName = chapterName;
        this.chapterImageUrl = chapterImageUrl;
        this.callback = callback;
        this.downloadRequest = true;
    }

    private static com.birbit.android.jobqueue.Params createJobParams(int networkType) {
        // Download requests use a separate group from normal reads, so they queue apart from each
        // other. Network type 2 or above requires an unmetered network, lower values any network.
        com.birbit.android.jobqueue.Params jobParams = new com.birbit.android.jobqueue.Params(1).addTags(new String[] {JOB_GROUP + "_Download"});
        // Example: a networkType of 2 or above waits for an unmetered network, while 0 or 1
        // accepts any network.
        if (networkType >= 2) {
            jobParams.requireUnmeteredNetwork();
        } else {
            jobParams.requireNetwork();
        }
        return jobParams;
    }

    @Override protected com.birbit.android.jobqueue.RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        if (downloadRequest) {
            DownloadState.getInstance().updateEnabled(getApplicationContext());
        }

        // shouldRetry, inherited from the base class, decides the outcome. The backoff starts from
        // 3 s for downloads and 1 s for reads and grows exponentially with runCount.
        if (shouldRetry(throwable)) {
            return com.birbit.android.jobqueue.RetryConstraint.createExponentialBackoff(runCount, downloadRequest ? 3 * DateUtils.SECOND_IN_MILLIS : DateUtils.SECOND_IN_MILLIS);
        } else {
            return com.birbit.android.jobqueue.RetryConstraint.CANCEL;
        }
    }

    @Override public void onRun() throws Throwable {
        Logger.debug(JOB_GROUP, "onRun " + this);

        if (downloadRequest) {
            DownloadState.getInstance().updateEnabled(getApplicationContext());
        }

        // Get from network
        retrofit2.Response<ResponseBody> response = apiService.getPages(chapterImageUrl).execute();
        if (!response.isSuccessful()) {
            throw new NetworkException(response);
        }

        // Save
        Pages pages = new Pages();
        pages.setMangaId(mangaId);
        pages.setChapterName(chapterName);
        pages.setChapterImageUrl(chapterImageUrl);
        // The raw JSON is kept as data and also parsed into a String array of image URLs. This
        // expects the body to be a JSON array of strings.
        pages.setData(response.body().string());
        pages.setImageUrls(new com.google.gson.Gson().fromJson(pages.getData(), String[].class));
        boolean saveOK = repository.savePages(pages);
        // Set only after a successful run, so getPages returns null before that or after a
        // failure.
        this.pages = pages;

        // Result
        PagesResult result =
                new PagesResult(mangaId, chapterName, chapterImageUrl, pages, saveOK);
        eventBus.post(result);

        if (callback != null) {
            callback.run();
        }
    }

    @Override protected void onCancel(int cancelReason, Throwable throwable) {
        this.error = throwable;

        if (throwable != null) {
            // Result error
            PagesResult result =
                    new PagesResult(mangaId, chapterName, chapterImageUrl, throwable);
            eventBus.post(result);
        }

        if (callback != null) {
            // The callback also runs on cancel, so a download waiting on it is released when this
            // chapter fails.
            callback.run();
        }
    }

    @Override public void inject(AppComponent component) {
        super.inject(component);
        component.injectGetMangaPagesJob(this);
    }

    @Override public void onAdded() {
        Logger.debug(JOB_GROUP, "onAdded " + this);

        if (downloadRequest) {
            DownloadState.getInstance().updateEnabled(getApplicationContext());
        }
    }

    @Override protected int getRetryLimit() {
        // Downloads get up to 3 runs and reads 2. Past that, the job is cancelled and onCancel
        // posts the error.
        return downloadRequest ? 3 : 2;
    }

    // Getters
    public Pages getPages() {
        return pages;
    }

    // Consts
    private static final String JOB_GROUP = "GetMangaPagesJob";
}
