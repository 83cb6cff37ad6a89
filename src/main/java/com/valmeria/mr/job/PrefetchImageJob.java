/*
 * Downloads one image into Fresco's disk cache on a job-queue thread and blocks until the pipeline
 * reports success or failure. When the request's cache choice is not DEFAULT and the image is
 * already on disk, onRun skips the download; otherwise downloadImage subscribes to a prefetch and
 * waits on lock. If nothing was downloaded, onRun throws PrefetchImageFailedException, which
 * shouldReRunOnThrowable turns into a backoff retry. The optional listener runs after a success or
 * a cancel. While showProgress is set, DownloadState is refreshed when the job is added, when it
 * runs and when it is retried.
 */
package com.valmeria.mr.job;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.valmeria.mr.event.DownloadState;
import com.valmeria.mr.exception.PrefetchImageFailedException;
import com.valmeria.mr.util.MiscUtils;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.concurrent.Executor;

import vn.dorvemex.core.util.Logger;

public class PrefetchImageJob extends BaseJob {
    private static final String TAG = "PrefetchImageJob";

    /**
     * The URL with the source id already appended; it is used for the request and for the log
     * lines.
     */
    private String url;
    private ImageRequest imageRequest;
    /**
     * Written by the Fresco callback before it enters the synchronized block, so the job thread
     * sees the value once it leaves the wait.
     */
    private boolean downloaded;
    /**
     * Set to true in the constructor and not changed in this class; it gates the DownloadState
     * refresh and picks the longer retry base.
     */
    private boolean showProgress;
    /**
     * The failure cause copied from the data source when it is released; getError returns it.
     */
    private Throwable failure;
    private Runnable listener;

    /**
     * Monitor shared by the waiting job thread and the callbacks that wake it.
     */
    private final Object lock;
    /**
     * Holds a source only while downloadImage runs; releaseDataSource sets it back to null, so a
     * cancel after a finished run finds nothing to close.
     */
    private com.facebook.datasource.DataSource<Void> dataSource;


    /**
     * The URL is rewritten once with the source id, and imageRequest is built from that rewritten
     * URL with low priority.
     */
    public PrefetchImageJob(@NonNull String url, int sourceId, int networkType, @Nullable Runnable callback) {
        super(createParams(networkType));

        this.url = MiscUtils.appendMangaSid(url, sourceId);
        this.imageRequest = MiscUtils.createDefaultCacheImageRequest(Uri.parse(this.url), Priority.LOW);
        this.lock = new Object();
        this.listener = callback;
        this.showProgress = true;
    }

    private static Params createParams(int networkType) {
        // Every prefetch of this kind shares a single group. The networkType argument only picks
        // which builder option is used, at 2 and above versus below; the job priority is always 1.
        Params params = new Params(1).addTags(new String[]{"PrefetchImageJob_Download"});
        if (networkType >= 2) {
            params.requireUnmeteredNetwork();
        } else {
            params.requireNetwork();
        }
        return params;
    }

    private void downloadImage() throws Throwable {
        // Subscriber callbacks are delivered on the main thread while the job thread blocks below.
        Executor uiExecutor = com.facebook.common.executors.UiThreadImmediateExecutorService.getInstance();
        dataSource = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, null, Priority.LOW);
        // A one-element array lets the anonymous subscriber set the flag; the wait loop checks it,
        // so a callback that fires before the wait, or a spurious wakeup, is handled.
        final boolean[] notified = {false};
        dataSource.subscribe(new com.facebook.datasource.BaseDataSubscriber<Void>() {
            @Override
            protected void onNewResultImpl(com.facebook.datasource.DataSource<Void> dataSource) {
                // Intermediate results are ignored; only a finished result marks the image as
                // downloaded and wakes the job thread.
                if (dataSource.isFinished()) {
                    Logger.error(TAG, "Finished prefetch " + url);
                    downloaded = true;
                    synchronized (lock) {
                        notified[0] = true; lock.notify();
                    }
                }
            }

            @Override
            protected void onFailureImpl(com.facebook.datasource.DataSource<Void> dataSource) {
                Logger.error(TAG, "Failed prefetch " + url);
                downloaded = false;
                synchronized (lock) {
                    notified[0] = true; lock.notify();
                }
            }
        }, uiExecutor);
        // The wait starts after the subscription is made. A callback that fires before the wait
        // begins has set the flag, so the thread does not wait for it.
        synchronized (lock) {
            while (!notified[0]) lock.wait();
        }
        // Closing the source after the wait records its failure cause in failure and frees it
        // before onRun checks downloaded.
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
        // Refreshes the download state before the retry decision, as onAdded and onRun also do.
        if (showProgress) {
            DownloadState.getInstance().updateEnabled(getApplicationContext());
        }
        if (throwable instanceof PrefetchImageFailedException) {
            // The backoff base is 3000 ms while showProgress is set and 1000 ms otherwise, and the
            // delay grows with runCount.
            long wait = showProgress ? 3000L : 1000L;
            return RetryConstraint.createExponentialBackoff(runCount, wait);
        }
        // Any other throwable cancels the job at once, without a retry.
        return RetryConstraint.CANCEL;
    }

    @Override
    public void onRun() throws Throwable {
        Logger.debug(TAG, "onRun " + this);
        if (showProgress) {
            DownloadState.getInstance().updateEnabled(getApplicationContext());
        }
        // The disk cache check uses a freshly built default-cache request for the same URL, not
        // imageRequest, and it runs only when imageRequest's cache choice is not DEFAULT.
        if (imageRequest.getCacheChoice() != ImageRequest.CacheChoice.DEFAULT &&
                com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCacheSync(
                        MiscUtils.createDefaultCacheImageRequest(Uri.parse(url), Priority.LOW))) {
            downloaded = true;
            Logger.error(TAG, "Finished prefetch with downloaded " + url);
        } else {
            downloadImage();
        }
        // downloaded is false here only after a failed prefetch; the throw leads into
        // shouldReRunOnThrowable.
        if (!downloaded) {
            throw new PrefetchImageFailedException();
        }
        // The listener runs only on success here; onCancel covers the other ending, so it is
        // called once for each job.
        if (listener != null) {
            listener.run();
        }
    }

    @Override
    protected void onCancel(int cancelReason, @Nullable Throwable throwable) {
        // Closes any data source still open, so an interrupted prefetch does not keep its request
        // alive.
        Logger.error(TAG, "Canceled prefetch " + url);
        releaseDataSource();
        if (listener != null) {
            listener.run();
        }
    }

    @Override
    public void onAdded() {
        Logger.debug(TAG, "onAdded " + this);
        if (showProgress) {
            DownloadState.getInstance().updateEnabled(getApplicationContext());
        }
    }

    /**
     * Allows at most 3 runs before the job is cancelled.
     */
    @Override
    protected int getRetryLimit() {
        return 3;
    }

    /**
     * Meant to be read after the job ends; downloaded is set by onRun and by the Fresco callback.
     */
    public boolean isDownloaded() {
        return downloaded;
    }

    public Throwable getError() {
        return failure;
    }
}
