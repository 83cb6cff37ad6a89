/*
 * Removes download items marked as deleted. For each one it rebuilds the image cache key,
 * subtracts the item's size from the cache stats and evicts it from the disk cache. It then
 * deletes all rows flagged deleted from three Realm tables in one transaction. While running it
 * registers itself in DownloadState; finish clears that entry and posts a
 * CleanUpDownloadsJobEvent, both after success and on cancel.
 */
package com.valmeria.mr.job;

import android.net.Uri;

import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.event.CleanUpDownloadsJobEvent;
import com.valmeria.mr.event.DownloadState;
import com.valmeria.mr.util.CacheStatsHelper;
import com.valmeria.mr.util.MiscUtils;
import com.valmeria.mr.vo.Downloads;
import com.valmeria.mr.vo.DownloadsItem;
import com.valmeria.mr.vo.DownloadsManga;
import com.facebook.imagepipeline.common.Priority;

import io.realm.RealmResults;
import vn.dorvemex.core.util.Logger;

public class CleanUpDownloadsJob extends BaseJob {

    transient org.greenrobot.eventbus.EventBus eventBus;

    private transient io.realm.Realm realm;

    /**
     * Set by finish: null after a successful run, the cancel throwable otherwise; startTime stays
     * null if the job never ran, so finish then skips the timing log.
     */
    private transient Throwable failure;
    private transient Long startTime;

    public CleanUpDownloadsJob() {
        super(new com.birbit.android.jobqueue.Params(1)
                .groupBy("CleanUpDownloadsJob")
                .addTags(new String[]{"CleanUpDownloadsJob"}).singleInstanceBy("CleanUpDownloadsJob"));
    }

    @Override
    public void onRun() throws Throwable {
        Logger.debug("CleanUpDownloadsJob", "onRun " + this);
        Logger.error("CleanUpDownloadsJob", "Begin clean up");
        startTime = System.currentTimeMillis();
        // If onRun throws, this registration stays in place until onCancel calls finish.
        DownloadState.getInstance().setCleanUpJob(this);

        try {
            realm = io.realm.Realm.getDefaultInstance();
            // The key factory and both caches come from Fresco's global pipeline, which must
            // already be initialized.
            com.facebook.imagepipeline.cache.CacheKeyFactory cacheKeyFactory = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().getCacheKeyFactory();
            com.facebook.imagepipeline.cache.BufferedDiskCache bufferedDiskCache = com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainBufferedDiskCache();
            com.facebook.cache.disk.FileCache diskCache = com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache();

            final RealmResults<DownloadsItem> datas = realm.where(DownloadsItem.class)
                    .equalTo("deleted", true)
                    .findAll();

            CacheStatsHelper stats = CacheStatsHelper.getInstance();

            DownloadsItem data;
            com.facebook.cache.common.CacheKey cacheKey;
            for (int i = 0; i < datas.size(); i++) {
                data = datas.get(i);

                // The key must be built from the same URL, source id and request settings used
                // when the image was cached, or the size lookup and removal below miss the entry.
                cacheKey = cacheKeyFactory.getEncodedCacheKey(MiscUtils.createDefaultCacheImageRequest(
                        Uri.parse(MiscUtils.appendMangaSid(data.getUrl(), data.getSourceId())),
                        Priority.LOW), null);

                // The size is read before the removal below, since afterwards the resource is
                // gone; an item of 2048 bytes lowers the cache size by 2048 and the count by 1.
                if (stats.isInitialized()) {
                    com.facebook.binaryresource.BinaryResource binaryResource = diskCache.getResource(cacheKey);
                    if (binaryResource != null) {
                        stats.adjustStats(-binaryResource.size(), -1);
                        Logger.info("CacheStatsHelper", "Clean up itemSize=" + binaryResource.size() + ", cacheSize=" + stats.getCacheSize()
                                + ", cacheCount=" + stats.getCacheCount());
                    }
                }

                // waitForCompletion blocks this job thread until the disk cache task finishes.
                bufferedDiskCache.remove(cacheKey).waitForCompletion();
            }

            // The rows are deleted only after every cache entry was evicted; if any step above
            // throws, the rows stay flagged and a later run handles them again.
            realm.executeTransaction(new io.realm.Realm.Transaction() {
                @Override
                public void execute(io.realm.Realm transactionRealm) {
                    CleanUpDownloadsJob.this.realm.where(DownloadsItem.class)
                            .equalTo("deleted", true)
                            .findAll()
                            .deleteAllFromRealm();
                    CleanUpDownloadsJob.this.realm.where(Downloads.class)
                            .equalTo("deleted", true)
                            .findAll()
                            .deleteAllFromRealm();
                    CleanUpDownloadsJob.this.realm.where(DownloadsManga.class)
                            .equalTo("deleted", true)
                            .findAll()
                            .deleteAllFromRealm();
                }
            });
        } finally {
            // Closes the instance opened above on both success and failure.
            if (realm != null) {
                realm.close();
            }
        }

        // Reached only on success; a thrown error reaches finish through onCancel instead.
        finish(null);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable) {
        Logger.error("CleanUpDownloadsJob", "Canceled clean up, cancelReason=" + cancelReasonName(cancelReason));

        finish(throwable);
    }

    @Override
    public void inject(AppComponent component) {
        Logger.debug("CleanUpDownloadsJob", "inject " + this);
        super.inject(component);
        component.injectCleanUpDownloadsJob(this);
    }

    @Override
    public void onAdded() {
        super.onAdded();

        Logger.debug("CleanUpDownloadsJob", "onAdded " + this);
    }

    @Override
    protected int getRetryLimit() {
        return 1;
    }

    private void finish(Throwable failure) {
        this.failure = failure;

        long endTime = System.currentTimeMillis();
        if (startTime != null) {
            Logger.error("CleanUpDownloadsJob", "End clean up, time=" + (endTime - startTime));
        }

        DownloadState.getInstance().setCleanUpJob(null);
        eventBus.post(new CleanUpDownloadsJobEvent(this));
    }
}
