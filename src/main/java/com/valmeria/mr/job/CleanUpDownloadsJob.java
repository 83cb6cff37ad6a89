package com.valmeria.mr.job;

import android.net.Uri;

import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.event.CleanUpDownloadsJobEvent;
import com.valmeria.mr.event.DownloadState;
import com.valmeria.mr.util.CacheStatsHelper;
import com.valmeria.mr.util.ImageRequestUtils;
import com.valmeria.mr.vo.Downloads;
import com.valmeria.mr.vo.DownloadsItem;
import com.valmeria.mr.vo.DownloadsManga;
import com.facebook.imagepipeline.common.Priority;

import io.realm.w;
import vn.dorvemex.core.util.Logger;

public class CleanUpDownloadsJob extends BaseJob {

    transient org.greenrobot.eventbus.c eventBus;

    private transient io.realm.m realm;

    private transient Throwable failure;
    private transient Long startTime;

    public CleanUpDownloadsJob() {
        super(new com.birbit.android.jobqueue.m(1)
                .a("CleanUpDownloadsJob")
                .a(new String[]{"CleanUpDownloadsJob"}).b("CleanUpDownloadsJob"));
    }

    @Override
    public void a() throws Throwable {
        Logger.debug("CleanUpDownloadsJob", "onRun " + this);
        Logger.error("CleanUpDownloadsJob", "Begin clean up");
        startTime = System.currentTimeMillis();
        DownloadState.getInstance().setCleanUpJob(this);

        try {
            realm = io.realm.m.m();
            com.facebook.imagepipeline.d.f imagePipeline = com.facebook.drawee.a.a.b_2.c().c();
            com.facebook.imagepipeline.d.e memoryCache = com.facebook.imagepipeline.e.j.a().f();
            com.facebook.cache.disk.h diskCache = com.facebook.imagepipeline.e.j.a().g();

            final w<DownloadsItem> datas = realm.a(DownloadsItem.class)
                    .a("deleted", true)
                    .f();

            CacheStatsHelper stats = CacheStatsHelper.getInstance();

            DownloadsItem data;
            com.facebook.cache.common.b_2 cacheKey;
            for (int i = 0; i < datas.size(); i++) {
                data = datas.get(i);

                cacheKey = imagePipeline.c(ImageRequestUtils.createDefaultCacheImageRequest(
                        Uri.parse(ImageRequestUtils.appendMangaSid(data.getUrl(), data.getSourceId())),
                        Priority.LOW), null);

                if (stats.isInitialized()) {
                    com.facebook.binaryresource.a_2 binaryResource = diskCache.a(cacheKey);
                    if (binaryResource != null) {
                        stats.adjustStats(-binaryResource.b(), -1);
                        Logger.info("CacheStatsHelper", "Clean up itemSize=" + binaryResource.b() + ", cacheSize=" + stats.getCacheSize()
                                + ", cacheCount=" + stats.getCacheCount());
                    }
                }

                memoryCache.c(cacheKey).g();
            }

            realm.a(new io.realm.m.a_2() {
                @Override
                public void a(io.realm.m transactionRealm) {
                    CleanUpDownloadsJob.this.realm.a(DownloadsItem.class)
                            .a("deleted", true)
                            .f()
                            .c();
                    CleanUpDownloadsJob.this.realm.a(Downloads.class)
                            .a("deleted", true)
                            .f()
                            .c();
                    CleanUpDownloadsJob.this.realm.a(DownloadsManga.class)
                            .a("deleted", true)
                            .f()
                            .c();
                }
            });
        } finally {
            if (realm != null) {
                realm.close();
            }
        }

        finish(null);
    }

    @Override
    protected void a(int cancelReason, Throwable throwable) {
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
    public void b() {
        super.b();

        Logger.debug("CleanUpDownloadsJob", "onAdded " + this);
    }

    @Override
    protected int c() {
        return 1;
    }

    private void finish(Throwable failure) {
        this.failure = failure;

        long endTime = System.currentTimeMillis();
        if (startTime != null) {
            Logger.error("CleanUpDownloadsJob", "End clean up, time=" + (endTime - startTime));
        }

        DownloadState.getInstance().setCleanUpJob((CleanUpDownloadsJob) null);
        eventBus.d(new CleanUpDownloadsJobEvent(this));
    }
}
