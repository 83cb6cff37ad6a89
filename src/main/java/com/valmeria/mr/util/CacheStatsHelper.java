/*
 * Tracks the byte size and entry count of the image pipeline's main disk cache in one shared
 * instance, and builds the disk-cache configs and memory-cache tracker that feed it. The stats
 * start unset at -1. They are seeded from the main FileCache by runWhenStatsReady or
 * ensureInitialized. After that, the main cache's listener adjusts them on each write and
 * eviction, and resets them to unset when the cache is cleared. Each change is logged and posted
 * as a TextEvent on the default EventBus. The memory tracker remembers the registered memory
 * caches so its put callback can read their sizes.
 */
package com.valmeria.mr.util;

import android.content.Context;

import com.valmeria.mr.event.TextEvent;
import com.facebook.cache.common.CacheErrorLogger;
import com.facebook.cache.common.CacheEvent;
import com.facebook.cache.common.CacheEventListener;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.cache.disk.FileCache;
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker;

import org.greenrobot.eventbus.EventBus;

import vn.dorvemex.core.util.Logger;

public class CacheStatsHelper {
    /**
     * Both fields are set by the tracker from createMemoryCacheListener when a cache registers,
     * and stay null until then; onBitmapCachePut reads both.
     */
    private com.facebook.imagepipeline.cache.MemoryCache<?, ?> bitmapMemoryCache;
    private com.facebook.imagepipeline.cache.MemoryCache<?, ?> encodedMemoryCache;

    /**
     * True once cacheSize and cacheCount hold real values; while false, both are -1 and
     * adjustStats ignores deltas.
     */
    private boolean initialized = false;
    private long cacheSize = -1;
    private long cacheCount = -1;

    /**
     * Created eagerly at class load; every static method and listener here reads and updates this
     * single object.
     */
    private static CacheStatsHelper instance = new CacheStatsHelper();

    private CacheStatsHelper() {
    }

    /**
     * Runs the first action once cacheSize and cacheCount are known
     *
     * @return cacheSize, or -1 if the stats are computed in the background
     */
    public static long runWhenStatsReady(Runnable... actions) {
        // Fast path: the stats are already known, so the first action runs on the caller's thread
        // and the tracked size is returned at once. Any actions after the first are ignored.
        if (instance.isInitialized()) {
            if (actions.length > 0)
                actions[0].run();
            return instance.getCacheSize();
        }

        // Reads the main file cache; a negative getSize() is treated as size not yet computed.
        final FileCache fileCache = com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache();
        // Synchronous path: the cache already knows its size. The second isInitialized check keeps
        // values that a listener may have set since the first check.
        if (fileCache.getSize() >= 0) {
            if (!instance.isInitialized()) {
                instance.setStats(fileCache.getSize(), fileCache.getCount());
                Logger.error("CacheStatsHelper", "size from mainFileCache"
                        + " cacheSize=" + instance.getCacheSize() + ", cacheCount=" + instance.getCacheCount());
            }
            if (actions.length > 0)
                actions[0].run();
            return instance.getCacheSize();
        }

        //Size not known yet: trim the cache on a background thread to get the stats
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Called before reading getSize() so the cache has a chance to compute its size; if it
                // is still negative the action runs anyway with stats left uninitialized.
                fileCache.trimToMinimum();
                if (fileCache.getSize() >= 0) {
                    if (!instance.isInitialized()) {
                        instance.setStats(fileCache.getSize(), fileCache.getCount());
                        Logger.error("CacheStatsHelper", "size after trimToMinimum"
                                + " cacheSize=" + instance.getCacheSize() + ", cacheCount=" + instance.getCacheCount());
                    }
                }
                if (actions.length > 0)
                    actions[0].run();
            }
        };
        // Each call that reaches here starts its own thread, so concurrent callers can each
        // trigger a trim; the inner isInitialized check keeps whichever result is stored first.
        thread.start();

        // -1 tells the caller that the size is not known yet; the result reaches it only through
        // the action.
        return -1;
    }

    public static CacheStatsHelper getInstance() {
        return instance;
    }

    /**
     * Build main disk cache config whose event listener keeps cacheSize and cacheCount up to date
     *
     * @param context           Context
     * @param sizeMain          disk cache size in bytes
     * @return DiskCacheConfig instance
     */
    public static DiskCacheConfig buildMainDiskCache(Context context, final long sizeMain) {
        // Uses the same size for all three limits, so the main cache has one limit with no lower
        // tier.
        DiskCacheConfig mainDiskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getFilesDir())
                .setMaxCacheSize(sizeMain)
                .setMaxCacheSizeOnLowDiskSpace(sizeMain)
                .setMaxCacheSizeOnVeryLowDiskSpace(sizeMain)
                .setCacheErrorLogger(new CacheErrorLogger() {
                    @Override
                    public void logError(CacheErrorCategory category, Class<?> aClass, String message, Throwable throwable) {
                        // Each cache error is only written to the log, with its category, class,
                        // message and throwable.
                        Logger.error("CacheStatsHelper", category.name() + ", " + aClass.getName() + ", " + message + ", " + throwable);
                    }
                })
                .setCacheEventListener(new CacheEventListener() {
                    @Override
                    public void onHit(CacheEvent evictionInfo) {
                    }

                    @Override
                    public void onMiss(CacheEvent evictionInfo) {
                    }

                    @Override
                    public void onWriteAttempt(CacheEvent evictionInfo) {
                    }

                    @Override
                    public void onWriteSuccess(CacheEvent writeInfo) {
                        // Before the stats are seeded, a delta cannot be applied, so the totals
                        // are loaded whole from the main file cache. If that cache still reports a
                        // negative size, they stay unset.
                        if (!instance.isInitialized()) {
                            instance.ensureInitialized();
                        } else {
                            // Adds one entry of getItemSize() bytes; for example, size 2000 and
                            // count 5 plus a 300-byte write give 2300 and 6.
                            instance.adjustStats(writeInfo.getItemSize(), 1);
                        }
                        Logger.error("CacheStatsHelper", "onWriteSuccess"
                                + " cacheKey=" + writeInfo.getCacheKey() + ", itemSize=" + writeInfo.getItemSize());
                        Logger.info("CacheStatsHelper", "onWriteSuccess"
                                + " cacheSize=" + instance.getCacheSize() + ", cacheCount=" + instance.getCacheCount());
                        // Posted after the stats update, so a subscriber that calls getCacheSize
                        // sees the new value.
                        EventBus.getDefault().post(new TextEvent("onWriteSuccess"));
                    }

                    @Override
                    public void onReadException(CacheEvent evictionInfo) {
                    }

                    @Override
                    public void onWriteException(CacheEvent evictionInfo) {
                    }

                    @Override
                    public void onEviction(CacheEvent evictionInfo) {
                        if (!instance.isInitialized()) {
                            instance.ensureInitialized();
                        } else {
                            // Evictions subtract their size and one entry; adjustStats clamps at
                            // 0, so neither value can go negative.
                            instance.adjustStats(-evictionInfo.getItemSize(), -1);
                        }
                        Logger.error("CacheStatsHelper", "onEviction"
                                + " cacheKey=" + evictionInfo.getCacheKey() + ", itemSize=" + evictionInfo.getItemSize()
                                + ", reason=" + evictionInfo.getEvictionReason());
                        Logger.info("CacheStatsHelper", "onEviction"
                                + " cacheSize=" + instance.getCacheSize() + ", cacheCount=" + instance.getCacheCount());
                        EventBus.getDefault().post(new TextEvent("onEviction"));
                    }

                    @Override
                    public void onCleared() {
                        // Clearing returns the stats to unset rather than zero, so the next write,
                        // eviction or runWhenStatsReady call reloads them from the file cache.
                        instance.clearStats();
                        Logger.info("CacheStatsHelper", "onCleared"
                                + " cacheSize=" + instance.getCacheSize() + ", cacheCount=" + instance.getCacheCount());
                        EventBus.getDefault().post(new TextEvent("onCleared"));
                    }
                })
                .setDiskTrimmableRegistry(new com.facebook.common.disk.DiskTrimmableRegistry() {
                    @Override
                    public void registerDiskTrimmable(com.facebook.common.disk.DiskTrimmable trimmable) {
                    }

                    @Override
                    public void unregisterDiskTrimmable(com.facebook.common.disk.DiskTrimmable trimmable) {
                    }
                })
                .build();
        return mainDiskCacheConfig;
    }

    /**
     * The returned tracker only stores the two registered memory caches on the shared instance and
     * logs their byte sizes on each bitmap put; every other callback is empty.
     */
    public static ImageCacheStatsTracker createMemoryCacheListener(Context context) {
        return new ImageCacheStatsTracker() {
            @Override
            public void onBitmapCacheHit(CacheKey cacheKey) {
            }

            @Override
            public void onMemoryCacheHit(CacheKey cacheKey) {
            }

            @Override
            public void onBitmapCachePut(CacheKey cacheKey) {
                // Reads both registered caches, so registerBitmapMemoryCache and
                // registerEncodedMemoryCache must have run before the first bitmap put.
                Logger.info("CacheStatsHelper", "onBitmapCachePut "
                        + "bitmapMemoryCache.getSizeInBytes=" + instance.bitmapMemoryCache.getSizeInBytes()
                        + ", encodedMemoryCache.getSizeInBytes=" + instance.encodedMemoryCache.getSizeInBytes());
            }

            @Override
            public void onBitmapCacheMiss(CacheKey cacheKey) {
            }

            @Override
            public void onMemoryCachePut(CacheKey cacheKey) {
            }

            @Override
            public void onMemoryCacheMiss(CacheKey cacheKey) {
            }

            @Override
            public void onStagingAreaMiss(CacheKey cacheKey) {
            }

            @Override
            public void onDiskCacheHit(CacheKey cacheKey) {
            }

            @Override
            public void onDiskCacheMiss(CacheKey cacheKey) {
            }

            @Override
            public void onDiskCacheGetFail(CacheKey cacheKey) {
            }

            @Override
            public void onDiskCachePut(CacheKey cacheKey) {
            }

            @Override
            public void registerBitmapMemoryCache(com.facebook.imagepipeline.cache.MemoryCache<?, ?> memoryCache) {
                // Stored on the shared instance, not on the tracker, so every tracker made by this
                // method updates the same fields.
                instance.bitmapMemoryCache = memoryCache;
                Logger.error("CacheStatsHelper", "registerBitmapMemoryCache"
                        + " getSizeInBytes=" + memoryCache.getSizeInBytes());
            }

            @Override
            public void registerEncodedMemoryCache(com.facebook.imagepipeline.cache.MemoryCache<?, ?> memoryCache) {
                instance.encodedMemoryCache = memoryCache;
                Logger.error("CacheStatsHelper", "registerEncodedMemoryCache"
                        + " getSizeInBytes=" + memoryCache.getSizeInBytes());
            }

            @Override
            public void onStagingAreaHit(CacheKey cacheKey) {
            }
        };
    }

    /**
     * Builds a secondary cache in the small_cache directory under the files dir. Its limits use
     * integer division on low and very low disk space, so 30000000 gives 15000000 and 10000000.
     * Its listener only logs and never changes the shared stats.
     */
    public static DiskCacheConfig buildSmallDiskCache(Context context, final long sizeSmall) {
        DiskCacheConfig smallDiskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getFilesDir())
                .setBaseDirectoryName("small_cache")
                .setMaxCacheSize(sizeSmall)
                .setMaxCacheSizeOnLowDiskSpace(sizeSmall / 2)
                .setMaxCacheSizeOnVeryLowDiskSpace(sizeSmall / 3)
                .setCacheEventListener(new CacheEventListener() {
                    @Override
                    public void onHit(CacheEvent evictionInfo) {

                    }

                    @Override
                    public void onMiss(CacheEvent evictionInfo) {

                    }

                    @Override
                    public void onWriteAttempt(CacheEvent evictionInfo) {

                    }

                    @Override
                    public void onWriteSuccess(CacheEvent writeInfo) {
                        Logger.error("CacheStatsHelper",
                                "SMALL.onWriteSuccess"
                                        + " cacheKey=" + writeInfo.getCacheKey() + ", itemSize=" + writeInfo.getItemSize());
                        // Size and count are read live from the small file cache on each event,
                        // because no stats are kept for it.
                        Logger.debug("CacheStatsHelper",
                                "SMALL.onWriteSuccess"
                                        + " cacheSize=" + com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getSmallImageFileCache().getSize()
                                        + ", cacheCount=" + com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getSmallImageFileCache().getCount());
                    }

                    @Override
                    public void onReadException(CacheEvent readInfo) {
                    }

                    @Override
                    public void onWriteException(CacheEvent evictionInfo) {

                    }

                    @Override
                    public void onEviction(CacheEvent evictionInfo) {
                        Logger.error("CacheStatsHelper", "SMALL.onEviction"
                                + " cacheKey=" + evictionInfo.getCacheKey() + ", itemSize=" + evictionInfo.getItemSize()
                                + ", reason=" + evictionInfo.getEvictionReason());
                        Logger.debug("CacheStatsHelper",
                                "SMALL.onWriteSuccess"
                                        + " cacheSize=" + com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getSmallImageFileCache().getSize()
                                        + ", cacheCount=" + com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getSmallImageFileCache().getCount());
                    }

                    @Override
                    public void onCleared() {
                        Logger.error("CacheStatsHelper", "SMALL.onCleared"
                                + " cacheSize=" + com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getSmallImageFileCache().getSize()
                                + ", cacheCount=" + com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getSmallImageFileCache().getCount());
                    }
                })
                .build();
        return smallDiskCacheConfig;
    }

    /**
     * Count and size are written together under the lock before being marked initialized, so
     * synchronized readers never see one new value without the other.
     */
    public synchronized void setStats(long cacheSize, long cacheCount) {
        this.cacheCount = cacheCount;
        this.cacheSize = cacheSize;
        this.initialized = true;
    }

    /**
     * Update cacheSize and cacheCount counters
     *
     * @param bytesDelta   change to size
     * @param itemsDelta   negative or positive number of items
     */
    public synchronized void adjustStats(long bytesDelta, long itemsDelta) {
        // Deltas that arrive before seeding are dropped, which is why the listeners call
        // ensureInitialized instead when the stats are unset.
        if (initialized) {
            // Clamped at 0: a size of 100 with a delta of -300 becomes 0, not -200.
            cacheSize = Math.max(this.cacheSize + bytesDelta, 0);
            cacheCount = Math.max(this.cacheCount + itemsDelta, 0);
        }
    }

    public synchronized boolean isInitialized() {
        return initialized;
    }

    /**
     * Call this when cache is cleared
     */
    public synchronized void clearStats() {
        // Returns to the unset state, with both values at -1 and adjustStats disabled until
        // setStats runs again.
        this.initialized = false;
        this.cacheCount = -1;
        this.cacheSize = -1;
    }

    /**
     * Loads cacheSize and cacheCount from the main file cache if they are not set yet
     */
    public synchronized void ensureInitialized() {
        // Uses the same negative-size check as runWhenStatsReady, but never trims or starts a
        // thread, so the stats may stay unset after this call.
        if (!isInitialized()) {
            final FileCache fileCache = com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainFileCache();
            if (fileCache.getSize() >= 0) {
                // Here instance is this same object, because the constructor is private and only
                // the static field creates one.
                instance.setStats(fileCache.getSize(), fileCache.getCount());
                Logger.error("CacheStatsHelper", "ensureInitialized"
                        + " cacheSize=" + instance.getCacheSize() + ", cacheCount=" + instance.getCacheCount());
            }
        }
    }

    /**
     * Returns -1 while the stats are unset.
     */
    public synchronized long getCacheSize() {
        return cacheSize;
    }

    public synchronized long getCacheCount() {
        return cacheCount;
    }
}
