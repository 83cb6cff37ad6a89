/*
 * Each bind or rebind starts a fresh load of the current URL: it closes any earlier request, shows
 * loading, picks the cache from the player's downloaded flag, and subscribes callbacks that run on
 * the UI thread. Those callbacks act only while their source is still the field dataSource, so a
 * superseded load can neither set an image nor report a failure. setView must come before bind,
 * rebind or destroy, since each of them calls the view.
 */
package com.valmeria.mr.view.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.valmeria.mr.api.report.LoadImageReport;
import com.valmeria.mr.exception.ErrorMessages;
import com.valmeria.mr.util.MiscUtils;
import com.valmeria.mr.view.widget.PlayerView;
import com.valmeria.mr.vo.Manga;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import vn.dorvemex.core.util.Logger;

/**
 * Loads one page image through Fresco's pipeline and drives the view: loading, progress as a
 * message, then the image or the failure message. The view gets its own copy of the bitmap, so
 * Fresco's caches and pools keep theirs; releaseImage recycles the copy.
 */
public class PlayerItemPresenter {
    /**
     * The list position given to bind; it appears in the failure log.
     */
    public int position;

    private Context context;
    private PlayerView playerView;
    private Manga manga;
    private LoadImageReport report;
    private PlayerItemContract.View view;

    private String imageUrl;
    /**
     * Boxed so both stay null until setRequestSize is called, and are passed on as null.
     */
    private Integer requestWidth;
    private Integer requestHeight;
    /**
     * The load in flight or finished; callbacks compare their source with it to drop stale
     * results, and it is null when there is none.
     */
    private DataSource<CloseableReference<CloseableImage>> dataSource;
    /**
     * The copy handed to the view, owned here until releaseImage recycles it.
     */
    private Bitmap bitmap;

    public PlayerItemPresenter(Context context, PlayerView playerView, Manga manga, LoadImageReport report) {
        this.context = context;
        this.playerView = playerView;
        this.manga = manga;
        this.report = report;
    }

    public void setView(PlayerItemContract.View view) {
        this.view = view;
    }

    /**
     * Without a request size the image is resized to the reader's default bound (MiscUtils).
     */
    public void setRequestSize(int width, int height) {
        this.requestWidth = width;
        this.requestHeight = height;
    }

    public void bind(int position, int imagePosition, String imageUrl) {
        this.position = position;
        this.imageUrl = imageUrl;
        load();
    }

    public void rebind() {
        load();
    }

    private void load() {
        // Closing first, then reassigning below, makes any callback from the earlier request fail
        // its identity check.
        closeDataSource();
        view.showLoading();
        // Pages of a downloaded chapter are in the default disk cache, where the downloads put them.
        Uri uri = Uri.parse(MiscUtils.appendMangaSid(imageUrl, manga.getSourceId()));
        ImageRequest request = playerView.isDownloaded() ?
                MiscUtils.createDefaultCacheImageRequestWithSize(uri, Priority.HIGH, requestWidth, requestHeight) :
                MiscUtils.createImageRequestWithSize(uri, Priority.HIGH, requestWidth, requestHeight);
        dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, null);
        dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> source) {
                // Results of an earlier bind are dropped.
                if (source != dataSource || !source.isFinished()) return;
                // getResult hands back a reference clone, which the finally block closes even if
                // the copy or the view throws.
                CloseableReference<CloseableImage> result = source.getResult();
                try {
                    if (result != null && result.get() instanceof CloseableBitmap) {
                        Bitmap underlying = ((CloseableBitmap) result.get()).getUnderlyingBitmap();
                        // The previous copy is recycled before being replaced, so at most one copy
                        // is held.
                        releaseImage();
                        // An immutable copy in the same config, because the underlying bitmap
                        // belongs to the reference closed in finally.
                        bitmap = underlying.copy(underlying.getConfig(), false);
                        view.setImage(bitmap);
                        view.showMessage(null, false);
                    } else {
                        // A finished load with no result or a non-bitmap image counts as a failure
                        // with no cause.
                        onFailed(null);
                    }
                } finally {
                    CloseableReference.closeSafely(result);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                // Failure is always final, so no isFinished check is needed here.
                if (source != dataSource) return;
                onFailed(source.getFailureCause());
            }

            @Override
            public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> source) {
                if (source != dataSource || source.isFinished()) return;
                // A progress of 0.437 gives (int) 43.7 = 43, shown as "43%".
                view.showMessage((int) (source.getProgress() * 100) + "%", false);
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * ready true marks this message as the final state, not progress.
     */
    private void onFailed(Throwable throwable) {
        Logger.error("PlayerItemPresenter", "Failed to load position=" + position + ", url=" + imageUrl + ", " + throwable);
        report.report(imageUrl);
        view.showMessage(ErrorMessages.getErrorMessage(context, throwable), true);
    }

    private void closeDataSource() {
        if (dataSource != null) {
            // Closing cancels the request and lets Fresco release its result.
            dataSource.close();
            dataSource = null;
        }
    }

    /**
     * The view must no longer draw this bitmap; destroy calls hideLoading first for that reason.
     */
    public void releaseImage() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Stops the load and has the view let go of its image before the bitmap is recycled.
     */
    public void destroy() {
        closeDataSource();
        view.hideLoading();
        releaseImage();
    }
}
