/*
 * Prefetches one reader page, identified by index, into Fresco's disk cache. urls must have at
 * least two entries. onRun checks urls[0] in the disk cache and fetches urls[1] only when that
 * check misses, and when urls[0] is absent from the cache and urls[1] is null the page counts as
 * done. prefetch blocks the job thread until a callback on the main thread sets the flag. A failed
 * fetch throws PrefetchImageFailedException, which is retried at once up to the run limit, and
 * onComplete runs after a success or a cancel.
 */
package com.valmeria.mr.job;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.valmeria.mr.exception.PrefetchImageFailedException;
import com.valmeria.mr.util.MiscUtils;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.concurrent.Executor;

import vn.dorvemex.core.util.Logger;

public class PrefetchReadingImageJob extends BaseJob {
    private static final String TAG = "PrefetchReadingImageJob";

    private int index;
    private String[] urls;
    private int sourceId;
    /**
     * Chooses the request builder used in prefetch; it has no effect on the urls[0] cache check.
     */
    private boolean preferDownloaded;
    private boolean downloaded;
    private Runnable onComplete;
    private Throwable failure;
    private final Object lock;
    /**
     * Set at construction, so the logged times include queue waiting and earlier retries.
     */
    private long startTime;

    private com.facebook.datasource.DataSource<Void> dataSource;


    public PrefetchReadingImageJob(int index, @NonNull String[] urls, int sourceId, boolean preferDownloaded,
                            @NonNull String group, @Nullable Runnable onComplete) {
        // Jobs that share the group "PrefetchReadingImageJob" run one at a time in the queue. The
        // tag given by the caller lets a batch of pages be found or cancelled together.
        super(new Params(3).groupBy("PrefetchReadingImageJob").addTags(new String[]{group}).requireNetwork());
        this.index = index;
        this.urls = urls;
        this.sourceId = sourceId;
        this.preferDownloaded = preferDownloaded;
        this.onComplete = onComplete;
        this.lock = new Object();
        this.startTime = System.currentTimeMillis();
    }

    private void prefetch(@NonNull final String url) throws Throwable {
        Executor uiExecutor = com.facebook.common.executors.UiThreadImmediateExecutorService.getInstance();
        // preferDownloaded selects the default-cache request; otherwise the general request
        // builder is used. Both add the source id to the URL.
        ImageRequest request = preferDownloaded ?
                MiscUtils.createDefaultCacheImageRequest(Uri.parse(MiscUtils.appendMangaSid(url, sourceId)), Priority.LOW) :
                MiscUtils.createImageRequest(Uri.parse(MiscUtils.appendMangaSid(url, sourceId)), Priority.LOW);
        // The prefetch writes to disk only, at low priority; no decoded image is kept.
        dataSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().prefetchToDiskCache(request, null, Priority.LOW);
        // A one-element flag the callbacks set under lock, which the wait loop checks so that an
        // early callback or a spurious wakeup is handled.
        final boolean[] notified = {false};
        dataSource.subscribe(new com.facebook.datasource.BaseDataSubscriber<Void>() {
            @Override
            protected void onNewResultImpl(com.facebook.datasource.DataSource<Void> dataSource) {
                // Only a finished result counts; intermediate results leave the job thread
                // waiting.
                if (dataSource.isFinished()) {
                    Logger.info(TAG, "Finished prefetch index=" + index +
                            ", url=" + url + ", time=" + (System.currentTimeMillis() - startTime));
                    downloaded = true;
                    synchronized (lock) {
                        notified[0] = true; lock.notify();
                    }
                }
            }

            @Override
            protected void onFailureImpl(com.facebook.datasource.DataSource<Void> dataSource) {
                Logger.error(TAG, "Failed prefetch index=" + index +
                        ", url=" + url + ", time=" + (System.currentTimeMillis() - startTime));
                downloaded = false;
                synchronized (lock) {
                    notified[0] = true; lock.notify();
                }
            }
        }, uiExecutor);
        synchronized (lock) {
            while (!notified[0]) lock.wait();
        }
        // Closes the source after the wait and keeps its failure cause in failure.
        releaseDataSource();
    }

    private void releaseDataSource() {
        if (dataSource != null) {
            failure = dataSource.getFailureCause();
            dataSource.close();
            dataSource = null;
        }
    }

    @Nullable
    @Override
    protected RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
        if (throwable instanceof PrefetchImageFailedException) {
            // RETRY carries no delay, so a failed page is fetched again right away until the limit
            // of 3 runs is used up.
            return RetryConstraint.RETRY;
        }
        return RetryConstraint.CANCEL;
    }

    @Override
    public void onRun() throws Throwable {
        // urls[0] is looked up with a default-cache request whatever preferDownloaded is; a hit
        // marks the page done with no network use.
        if (urls[0] != null &&
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCacheSync(MiscUtils.createDefaultCacheImageRequest(
                        Uri.parse(MiscUtils.appendMangaSid(urls[0], sourceId)), Priority.LOW))) {
            downloaded = true;
            Logger.debug(TAG, "Finished prefetch index=" + index +
                    ", downloaded url=" + urls[0] + ", time=" + (System.currentTimeMillis() - startTime));
        } else if (urls[1] != null) {
            // Reached only when urls[0] is null or not cached; prefetch sets downloaded from its
            // callback.
            prefetch(urls[1]);
        } else {
            // For example, with urls = {null, null} there is nothing to fetch, so the page counts
            // as a success and onComplete still runs.
            downloaded = true;
            Logger.debug(TAG, "Finished prefetch index=" + index + ", do nothing" +
                    ", time=" + (System.currentTimeMillis() - startTime));
        }
        if (!downloaded) {
            throw new PrefetchImageFailedException();
        }
        if (onComplete != null) {
            onComplete.run();
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
        Logger.warn(TAG, "Canceled prefetch index=" + index + ", time=" + (System.currentTimeMillis() - startTime));
        // Frees any open source, then calls back so the caller hears about this page even though
        // it was not fetched.
        releaseDataSource();
        if (onComplete != null) {
            onComplete.run();
        }
    }

    /**
     * Allows at most 3 runs before the job is cancelled.
     */
    @Override
    protected int getRetryLimit() {
        return 3;
    }

}
