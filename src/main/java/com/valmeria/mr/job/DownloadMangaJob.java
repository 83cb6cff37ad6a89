/*
 * Works through the stored queue of manga downloads in Realm until the queue is empty or a stop is
 * requested, handling one manga and its first active chapter on each pass. For each chapter it
 * queues a GetMangaPagesJob to get the image URLs and rebuilds the chapter's DownloadsItem rows.
 * It then queues one PrefetchImageJob per image and blocks on a shared lock until the child job's
 * callback or requestStop wakes it. Between steps, checkRunning turns the running and dataChanged
 * flags into exceptions that either restart the pass or end the loop. Progress is posted as
 * DownloadsEvent objects on the EventBus. onDownloadFinished, reached from onRun or onCancel,
 * records times in AppPreferences, clears DownloadState and fires stop listeners.
 */
package com.valmeria.mr.job;

import android.text.TextUtils;
import android.util.Patterns;

import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.codec.SeededStringDecoder;
import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.event.DownloadMangaEvent;
import com.valmeria.mr.event.DownloadState;
import com.valmeria.mr.event.DownloadsEvent;
import com.valmeria.mr.exception.DownloadingDataChangedException;
import com.valmeria.mr.exception.DownloadingStoppedException;
import com.valmeria.mr.exception.DownloadingStorageException;
import com.valmeria.mr.model.MangaModel;
import com.valmeria.mr.settings.AppPreferences;
import com.valmeria.mr.util.CacheStatsHelper;
import com.valmeria.mr.vo.Downloads;
import com.valmeria.mr.vo.DownloadsItem;
import com.valmeria.mr.vo.Manga;
import com.valmeria.mr.vo.Pages;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;
import com.birbit.android.jobqueue.TagConstraint;
import com.facebook.common.statfs.StatFsHelper;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import vn.dorvemex.core.util.Logger;

/**
 * Collaborators are field-injected, and the transient runtime objects (lock, gson, running,
 * dataChanged) are created in inject, so inject must run before onRun uses them.
 */
public class DownloadMangaJob
    extends BaseJob
{
    /**
     * Called from onDownloadFinished only while this job is still the one registered in
     * DownloadState; each listener is removed as it is called, so one registration fires at most
     * once.
     */
    public interface StopListener
    {
        void onStopped(DownloadMangaJob job);
    }

    /**
     * Passed to onDownloadFinished; onRun resets it to null and sets it only to the stop or
     * storage exception that ended the loop.
     */
    private transient Throwable error;
    /**
     * True only while onRun's loop should keep going; every wait loop also reads it, so clearing
     * it plus a notify ends a blocked wait.
     */
    private transient AtomicBoolean running;
    /**
     * Read only through getAndSet(false) in checkRunning, so one raised flag restarts a single
     * pass and is then cleared.
     */
    private transient AtomicBoolean dataChanged;
    /**
     * Stays null until onRun passes the pause check; onDownloadFinished uses null to skip the
     * error record and the duration log.
     */
    private transient Long startTimeMillis;
    /**
     * Monitor shared by onRun's waits, the child-job callbacks and requestStop; each wait loops on
     * a flag, so a notify that arrives before the wait is not lost.
     */
    private transient Object lock;
    /**
     * The manga and chapter rows of the pass in progress; the finally block in onRun reverts
     * whichever is still RUNNING back to PENDING.
     */
    private transient Downloads mangaDownload;
    private transient Downloads chapterDownload;
    /**
     * Events wrapping mangaDownload and chapterDownload; chapter progress reads mangaProgress to
     * scale its value.
     */
    private transient DownloadsEvent mangaProgress;
    private transient DownloadsEvent chapterProgress;
    /**
     * Set when the manga query comes back empty, which makes onDownloadFinished post the final "no
     * more downloads" event.
     */
    private transient boolean noMoreDownloads;
    private transient Object stopReason;
    private transient ArrayList<StopListener> stopListeners;
    private transient Gson gson;
    /**
     * Label of the last checkpoint, copied into the messages of the exceptions thrown by
     * checkRunning.
     */
    private transient String lastStep;
    /**
     * Storage baseline for checkStorage; -1 means no baseline yet, and onRun resets both values to
     * -1 so the first check of a run refreshes StatFs stats.
     */
    private transient long lastAvailableBytes;
    private transient long lastStorageToken;
    @Inject
    transient MangaModel downloadsRepository;
    @Inject
    transient MangaController mangaController;
    @Inject
    transient JobManager jobManager;
    @Inject
    transient EventBus eventBus;
    @Inject
    transient AppPreferences downloadTracker;

    public static String TEXT = new SeededStringDecoder(new long[]{7012488634579613686L, -6250346604184695285L, -6259798375252097572L, -607170065101140784L, -2332604944572897955L}).toString();
    /**
     * Opened in onRun and closed in its finally block; Realm instances are bound to the opening
     * thread, so it is used only from the onRun thread.
     */
    private transient Realm realm;

    /**
     * Finds the stored row for page index of the chapter by URL, falling back to position when
     * nothing matches.
     */
    private DownloadsItem findItem(RealmResults<DownloadsItem> downloadsItems, Pages pages, int index, String url)
    {
        // With no rows there is nothing to reuse, so every page gets a fresh item.
        if (downloadsItems.size() == 0) {
            return null;
        }

        // The query string is cut at the first '?' past position 0, so "x/1.jpg?t=9" becomes
        // "x/1.jpg" and still matches a stored "x/1.jpg?t=3" through startsWith.
        int idx = url.indexOf("?");
        if (idx > 0) {
            url = url.substring(0, idx);
        }

        for (DownloadsItem tmp : downloadsItems) {
            if (tmp.getUrl().startsWith(url)) {
                return tmp;
            }
        }

        // If no URL matches but the row count equals the page count, the row at the same index is
        // used, so a list whose URLs all changed still lines up by position; otherwise the page
        // has no existing row.
        return downloadsItems.size() == pages.getImageUrls().length && index < downloadsItems.size() ? downloadsItems.get(index) : null;
    }

    /**
     * Sets a 0 to 100 progress value on the event and posts it; events without a downloads row are
     * dropped without a post.
     */
    private void notifyProgress(DownloadsEvent downloadsEvent)
    {
        if (downloadsEvent != null) {
            if (downloadsEvent.downloads != null) {
                // -1 remains when the relevant totals are zero or the data type is neither "Manga"
                // nor "Chapter", and that is the value posted.
                int p = -1;
                if (TextUtils.equals(downloadsEvent.downloads.getDataType(), "Manga")) {
                    if (downloadsEvent.downloads.getTotal_bytes() > 0) {
                        p = (int) ((float) downloadsEvent.downloads.getCurrent_bytes() / (float) downloadsEvent.downloads.getTotal_bytes() * 100.0F);
                    }
                } else if (TextUtils.equals(downloadsEvent.downloads.getDataType(), "Chapter")
                        && mangaProgress != null && mangaProgress.downloads != null
                        && mangaProgress.downloads.getTotal_bytes() > 0
                        && downloadsEvent.downloads.getTotal_bytes() > 0) {
                    // The manga's percentage plus the chapter's fraction divided by the manga's
                    // chapter total, each term truncated separately. For example, manga 2/4 gives
                    // 50 and chapter 3/6 gives 0.5/4*100=12.5, truncated to 12, for a total of 62.
                    // One chapter can add at most 100/total.
                    p = (int) ((float) mangaProgress.downloads.getCurrent_bytes() / (float) mangaProgress.downloads.getTotal_bytes() * 100.0F)
                            + (int) ((float) downloadsEvent.downloads.getCurrent_bytes() / (float) downloadsEvent.downloads.getTotal_bytes() / (float) mangaProgress.downloads.getTotal_bytes() * 100.0F);
                }

                // Caps rounding overshoot at 100; -1 passes through unchanged.
                downloadsEvent.progress = Math.min(p, 100);
                Logger.debug("DownloadProgress", "notifyDownloadStatus " + downloadsEvent.downloads);
                eventBus.post(downloadsEvent);
            }
        }
    }

    /**
     * The stop test runs first, so when both flags are set the stop exception wins. onRun ends its
     * loop on that exception but only restarts the pass on a data change.
     */
    private void checkRunning(String step)
            throws DownloadingStoppedException, DownloadingDataChangedException
    {
        if (!running.get()) {
            throw new DownloadingStoppedException("Stopped at " + step);
        }

        if (dataChanged.getAndSet(false)) {
            throw new DownloadingDataChangedException("Data changed at " + step);
        }
    }

    /**
     * Network types 0 and 1 take the requireNetwork() branch and every higher type takes the
     * requireUnmeteredNetwork() branch.
     */
    public static Params buildParams(int networkType)
    {
        // Priority 1; the group makes jobs in "DownloadMangaJob" run one at a time, and
        // singleInstanceBy keeps a second queued copy from being added while one is waiting. The
        // tag lets the job be found or cancelled by name.
        Params jobParams = (new Params(1)).groupBy("DownloadMangaJob").addTags(new String[]{"DownloadMangaJob"}).singleInstanceBy("DownloadMangaJob").setRequiresNetwork(true);

        if (networkType >= 2) {
            jobParams.requireUnmeteredNetwork();
        } else {
            jobParams.requireNetwork();
        }

        return jobParams;
    }

    /**
     * Network requirements are fixed here; the child jobs take their own network type from
     * preferences at the moment each one is created.
     */
    public DownloadMangaJob(int networkType) {
        super(buildParams(networkType));
    }

    /**
     * Shared end path for a run that left its loop (from onRun) and for cancellation (from
     * onCancel).
     */
    private void onDownloadFinished(Throwable throwable) {
        this.error = throwable;
        // The event has null downloads and progress Integer.MAX_VALUE as an "all done" marker; it
        // is posted directly because notifyProgress drops events without downloads.
        if (noMoreDownloads) {
            DownloadsEvent downloadsEvent = new DownloadsEvent(null);
            downloadsEvent.progress = Integer.MAX_VALUE;
            Logger.debug("DownloadProgress", "onCompleted, no more to download");
            eventBus.post(downloadsEvent);
        }

        // running can be null if inject never ran on this instance.
        if (running != null) {
            running.set(false);
        }

        long now = System.currentTimeMillis();
        // The error message and error time are written only when onRun got past the pause check.
        // With no throwable, a fixed message is stored.
        if (startTimeMillis != null) {
            if (throwable != null) {
                downloadTracker.setDownloadsLastErrorMsg(throwable.getClass().getName() + " >> " + throwable.getMessage());
            } else  {
                downloadTracker.setDownloadsLastErrorMsg("Unknown error");
            }

            downloadTracker.setDownloadsLastErrorTime(now);
        }
        if (downloadTracker != null) {
            downloadTracker.setDownloadsLastEndTime(now);
        }
        if (startTimeMillis != null) {
            Logger.error("DownloadMangaJob", "End download manga, time=" + (now - startTimeMillis));
        }
        // DownloadState is cleared before the listeners run, so a second call for the same job
        // skips this whole block and listeners see no current job.
        if (DownloadState.getInstance().getDownloadJob() == this) {
            DownloadState.getInstance().setDownloadJob(null);
            if (stopListeners != null) {
                // Removing from the head while calling empties the list; a listener added during a
                // callback also runs in the same loop.
                while (stopListeners.size() > 0) {
                    stopListeners.remove(0).onStopped(this);
                }
            }

            eventBus.post(new DownloadMangaEvent(this));
            // Storage failures are also posted as the exception object itself, for subscribers to
            // that type.
            if ((this.error instanceof DownloadingStorageException))
                eventBus.post(this.error);
        }
    }

    /**
     * Throws DownloadingStorageException and marks DownloadState pending when free internal
     * storage is below the remote-config value "downloads_minimum_available_storage"; otherwise it
     * clears pending. onRun calls it before each image.
     */
    private void checkStorage()
            throws DownloadingStorageException
    {
        StatFsHelper.StorageType storageType = StatFsHelper.StorageType.INTERNAL;
        long minSize = FirebaseRemoteConfig.getInstance().getLong("downloads_minimum_available_storage");
        // The first check of a run has no baseline, so cached StatFs stats are reset to get a
        // fresh reading.
        if (lastAvailableBytes == -1L) {
            StatFsHelper.getInstance().resetStats();
        }

        boolean insufficient = StatFsHelper.getInstance().testLowDiskSpace(storageType, minSize);
        long availableBytes = StatFsHelper.getInstance().getAvailableStorageSpace(storageType);
        // A token of -1 leaves the StatFs result as it is and keeps the old baseline.
        long freeToken = CacheStatsHelper.runWhenStatsReady(new Runnable[0]);
        if (freeToken != -1L) {
            if ((lastAvailableBytes != -1L) &&
                    (lastStorageToken != -1L) &&
                    (freeToken != lastStorageToken)) {
                // The estimate subtracts the token growth from the last baseline. For example,
                // baseline 200000, token 1000 to 1500 gives 199500. A non-positive estimate never
                // counts as insufficient.
                availableBytes = lastAvailableBytes - (freeToken - lastStorageToken);
                insufficient = (availableBytes > 0L) && (availableBytes < minSize);
            }

            // The baseline moves to this reading so the next call measures growth from here.
            lastAvailableBytes = availableBytes;
            lastStorageToken = freeToken;
        }

        if (insufficient) {
            // Pending is set before throwing, so DownloadState shows the job as waiting for
            // storage once the loop ends.
            DownloadState.getInstance().setPending(true);
            throw new DownloadingStorageException("Insufficient storage (Total=" + StatFsHelper.getInstance().getTotalStorageSpace(storageType) + ", Available=" + availableBytes + ", Free=" + StatFsHelper.getInstance().getFreeStorageSpace(storageType) + ")");
        }

        DownloadState.getInstance().setPending(false);
    }

    /**
     * Before deferring to the default retry policy, it refreshes the network flag whenever requiresNetwork()
     * holds.
     */
    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount)
    {
        if (requiresNetwork()) {
            DownloadState.getInstance().updateEnabled(getApplicationContext());
        }
        return super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
    }

    /**
     * Each pass re-queries the queue from Realm, so any step can end with continue and the next
     * pass rebuilds its view from stored rows instead of from local progress.
     */
    @Override
    public void onRun()
            throws Throwable
    {
        Logger.debug("DownloadMangaJob", "onRun " + this);
        // Refreshes DownloadState's enabled flag before any work starts.
        if (requiresNetwork()) {
            DownloadState.getInstance().updateEnabled(getApplicationContext());
        }
        // The pending flag starts cleared; checkStorage sets it again before each image.
        DownloadState.getInstance().setPending(false);
        // When paused, the method returns normally without setting startTimeMillis or registering
        // in DownloadState, and onDownloadFinished is not called.
        if (downloadTracker.isDownloadsPaused()) {
            Logger.error("DownloadMangaJob", "Download paused, return job");
            return;
        } else {
            Logger.error("DownloadMangaJob", "Begin download manga");
        }

        startTimeMillis = System.currentTimeMillis();
        lastStep = "";
        error = null;

        downloadTracker.setDownloadsLastStartTime(startTimeMillis);
        // Registers this job so onDownloadFinished's identity check matches at the end.
        DownloadState.getInstance().setDownloadJob(this);

        // Clears the storage baseline so checkStorage starts from a fresh StatFs reading.
        lastAvailableBytes = -1;
        lastStorageToken = -1;
        try {
            // Opened inside try so the finally block closes it even if an exception leaves the
            // loop.
            realm = Realm.getDefaultInstance();
            // A requestStop that arrives before this line is ignored, because requestStop acts
            // only while running is true.
            running.set(true);

            while (running.get()) {
                try {
                    // Per-pass references are cleared so the finally block reverts only rows from
                    // the pass that was in progress.
                    mangaDownload = null;
                    chapterDownload = null;
                    mangaProgress = null;
                    chapterProgress = null;

                    RealmResults<Downloads> mangaDownloads = downloadsRepository.queryActiveDownloads(realm, "Manga", null);
                    // An empty queue is the normal way out: the flag makes onDownloadFinished post
                    // the completion marker.
                    if (mangaDownloads.size() == 0) {
                        Logger.error("DownloadMangaJob", "No manga to download");
                        noMoreDownloads = true;
                        break;
                    }
                    lastStep = "Loaded uncompleted Manga downloads";
                    checkRunning(lastStep);

                    Downloads manga = new Downloads(mangaDownloads.get(0));
                    mangaDownload = manga;
                    mangaProgress = new DownloadsEvent(manga);

                    Logger.info("DownloadMangaJob", "Processing manga dowloads >> " + manga);
                    Manga dbManga = realm.where(Manga.class).equalTo("id", Integer.valueOf(manga.getMangaId())).findFirst();
                    // A download whose manga row is missing is marked with the not-exists error
                    // and deleted, saved, and the loop moves to the next pass.
                    if (dbManga == null) {
                        manga.setStatus(Downloads.STATUS_MANGA_NOT_EXISTS_ERROR);
                        manga.setDeleted(true);
                        manga.setLastmod(System.currentTimeMillis());

                        downloadsRepository.saveDownload(realm, manga);
                        Logger.error("DownloadMangaJob", "Manga not exists");

                        notifyProgress(mangaProgress);
                        continue;
                    }
                    lastStep = "Found first manga in queue";
                    checkRunning(lastStep);

                    RealmResults<Downloads> chapterDownloads = downloadsRepository.queryActiveDownloads(realm, "Chapter", Integer.valueOf(dbManga.getId()));
                    // A manga with no active chapters is marked successful and downloaded, then
                    // the loop moves on.
                    if (chapterDownloads.size() == 0) {
                        manga.setStatus(Downloads.STATUS_SUCCESS);
                        manga.setPriority(Downloads.PRIORITY_DOWNLOADED);
                        manga.setLastmod(System.currentTimeMillis());

                        downloadsRepository.saveDownload(realm, manga);
                        Logger.error("DownloadMangaJob", "No chapters to download");

                        notifyProgress(mangaProgress);

                        continue;
                    }
                    lastStep = "Found first chapter in queue";
                    checkRunning(lastStep);

                    Downloads chapter = new Downloads(chapterDownloads.get(0));
                    chapterDownload = chapter;
                    chapterProgress = new DownloadsEvent(chapter);

                    Logger.info("DownloadMangaJob", "Processing chapter dowloads >> " + manga);
                    Logger.info("DownloadMangaJob", "Pages not available in local, requesting get pages from server...");

                    // A one-element array lets the anonymous callback set the flag. The flag lets
                    // the wait below skip waiting when the callback fired before the wait began.
                    final boolean[] pagesNotified = {false};
                    GetMangaPagesJob job = new GetMangaPagesJob(chapter.getMangaId(), chapter.getChapterName(), chapter.getChapterImageUrl(),
                            downloadTracker.getDownloadsNetworkType(), new Runnable() {
                        @Override
                        public void run() {
                            synchronized (lock) {
                                pagesNotified[0] = true; lock.notify();
                            }
                        }
                    });
                    jobManager.addJobInBackground(job);

                    // The loop repeats on spurious wakeups and ends when the pages job calls back
                    // or requestStop clears running and notifies.
                    synchronized (lock) {
                        while (!pagesNotified[0] && running.get()) lock.wait();
                    }
                    lastStep = "Requested pages info";
                    // After waking, a stop becomes an exception here, before the pages are read.
                    checkRunning(lastStep);

                    Pages pages = job.getPages();
                    // Pages that carry only raw data get their URL list parsed from a JSON string
                    // array. A parse failure is swallowed, leaving the URLs null, which leads to
                    // the pages-error branch below.
                    try {
                        if (pages != null) {
                            if (pages.getImageUrls() == null) {
                                pages.setImageUrls(gson.fromJson(pages.getData(), String[].class));
                            }
                        }
                    } catch (Exception ignored) {
                    }

                    // Save images url to DB
                    if ((pages != null) && (pages.getImageUrls() != null) && pages.getImageUrls().length != 0) {
                        lastStep = "Loaded pages info";
                        checkRunning(lastStep);

                        // Existing non-deleted item rows for this chapter, matched against the new
                        // page list.
                        final RealmResults<DownloadsItem> downloadItems = realm.where(DownloadsItem.class).equalTo("downloadId", chapter.getId()).equalTo("deleted", Boolean.valueOf(false)).findAll();
                        final ArrayList<DownloadsItem> itemList = new ArrayList(pages.getImageUrls().length);

                        for (int i = 0; i < pages.getImageUrls().length; i++) {
                            final String imageUrl = pages.getImageUrls()[i];

                            DownloadsItem existedItem = this.findItem(downloadItems, pages, i, imageUrl);
                            // Completed rows keep their state. Every other page gets a new row
                            // with a fresh UUID. For example, with 3 pages where only page 2 is
                            // done, page 2 keeps its row and pages 1 and 3 restart as new rows.
                            DownloadsItem item = (existedItem == null) || (!Downloads.isStatusCompleted(existedItem.getStatus())) ?
                                    new DownloadsItem() : new DownloadsItem(existedItem);

                            if (existedItem == null || !Downloads.isStatusCompleted(existedItem.getStatus())) {
                                item.setId(UUID.randomUUID().toString());
                                item.setDownloadId(chapter.getId());
                                item.setUrl(imageUrl);
                                // URLs that fail Patterns.WEB_URL get a different fixed status
                                // instead of PENDING.
                                item.setStatus(Patterns.WEB_URL.matcher(imageUrl).matches() ?
                                        Downloads.STATUS_PENDING : 496);
                                item.setSourceId(dbManga.getSourceId());
                            }
                            itemList.add(item);
                        }

                        // Old rows are deleted and the list inserted in one transaction, so
                        // completed rows are replaced by their copies and no duplicates remain.
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm mRealm) {
                                downloadItems.deleteAllFromRealm();
                                mRealm.copyToRealm(itemList);
                            }
                        });
                        // For a chapter, the total and current "bytes" fields hold item counts
                        // taken from the database.
                        chapter.setTotal_bytes(downloadsRepository.countDownloadItems(realm, chapter.getId()));
                        chapter.setCurrent_bytes(downloadsRepository.countCompletedDownloadItems(realm, chapter.getId()));
                        chapter.setLastmod(System.currentTimeMillis());

                        // When every item is already complete, the chapter is marked successful
                        // without any prefetching.
                        if (chapter.getTotal_bytes() == chapter.getCurrent_bytes()) {
                            chapter.setStatus(Downloads.STATUS_SUCCESS);
                            downloadsRepository.saveDownload(realm, chapter);

                            Logger.error("DownloadMangaJob", "All pages has been downloaded");

                            notifyProgress(chapterProgress);

                            continue;
                        }
                        chapter.setStatus(Downloads.STATUS_RUNNING);
                        manga.setStatus(Downloads.STATUS_RUNNING);
                        manga.setPriority(Downloads.PRIORITY_DOWNLOADING);
                        manga.setLastmod(System.currentTimeMillis());

                        // Demotes any other RUNNING chapter and any other DOWNLOADING manga, so
                        // only this pair is shown as active. Each loop always takes index 0 of a
                        // live query; a row leaves the results once its status or priority stops
                        // matching, so the size shrinks.
                        realm.executeTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm mRealm) {
                                RealmResults<Downloads> downloadingChapter = mRealm.where(Downloads.class).equalTo("dataType", "Chapter").equalTo("deleted", Boolean.valueOf(false)).equalTo("status", Integer.valueOf(Downloads.STATUS_RUNNING)).notEqualTo("id", chapter.getId()).findAll();
                                while (downloadingChapter.size() > 0) {
                                    downloadingChapter.get(0).setStatus(Downloads.STATUS_PENDING);
                                }
                                RealmResults<Downloads> downloadingMangas = mRealm.where(Downloads.class).equalTo("dataType", "Manga").equalTo("deleted", Boolean.valueOf(false)).equalTo("priority", Integer.valueOf(Downloads.PRIORITY_DOWNLOADING)).notEqualTo("id", manga.getId()).findAll();
                                while (downloadingMangas.size() > 0) {
                                    Downloads tmpManga = downloadingMangas.get(0);
                                    // Another manga's status is reset only if it was RUNNING, but
                                    // its priority always goes back to in-queue.
                                    if (tmpManga.getStatus() == Downloads.STATUS_RUNNING) {
                                        tmpManga.setStatus(Downloads.STATUS_PENDING);
                                    }
                                    tmpManga.setPriority(Downloads.PRIORITY_IN_QUEUE);
                                }

                                mRealm.insertOrUpdate(chapter);
                                mRealm.insertOrUpdate(manga);
                            }
                        });
                        notifyProgress(mangaProgress);
                        notifyProgress(chapterProgress);

                        lastStep = "Calculated download chapter items";
                        checkRunning(lastStep);

                        DownloadsItem downloadsItem;
                        // Images are handled in page order, one child job at a time.
                        for (int i = 0; i < itemList.size(); i++) {
                            Logger.info("DownloadMangaJob", "Prefetch image " + (i + 1) + "/" + itemList.size());

                            // Runs before each image; a shortage throws and ends the whole job
                            // through the storage catch.
                            checkStorage();

                            downloadsItem = itemList.get(i);
                            // Already completed items skip the download but still trigger the
                            // count refresh below.
                            boolean isDownloaded = Downloads.isStatusCompleted(downloadsItem.getStatus());
                            if (!isDownloaded) {
                                // The item is saved as RUNNING before its job is queued, so stored
                                // state shows which image is in flight.
                                downloadsItem.setStatus(Downloads.STATUS_RUNNING);
                                downloadsItem.setLastmod(System.currentTimeMillis());

                                downloadsRepository.saveDownloadItem(realm, downloadsItem);
                                final boolean[] imageNotified = {false};
                                PrefetchImageJob downloadJob = new PrefetchImageJob(itemList.get(i).getUrl(), dbManga.getSourceId(),
                                        downloadTracker.getDownloadsNetworkType(), new Runnable() {
                                    @Override
                                    public void run() {
                                        synchronized (lock) {
                                            imageNotified[0] = true; lock.notify();
                                        }
                                    }
                                });
                                jobManager.addJobInBackground(downloadJob);

                                synchronized (lock) {
                                    while (!imageNotified[0] && running.get()) lock.wait();
                                }

                                // If the job neither downloaded nor reports an error, for example
                                // when woken by a stop, the item keeps the status saved above and
                                // no refresh happens.
                                if (downloadJob.isDownloaded()) {
                                    downloadsItem.setStatus(Downloads.STATUS_SUCCESS);
                                    downloadsItem.setLastmod(System.currentTimeMillis());

                                    downloadsRepository.saveDownloadItem(realm, downloadsItem);
                                    isDownloaded = true;
                                } else if (downloadJob.getError() != null) {
                                    downloadsItem.setStatus(Downloads.STATUS_UNKNOWN_ERROR);
                                    // Failures accumulate across passes: a row with 1 earlier
                                    // failure and a job that ran 3 times ends at 4.
                                    downloadsItem.setNumfailed(downloadsItem.getNumfailed() + downloadJob.getCurrentRunCount());
                                    downloadsItem.setErrorMsg(downloadJob.getError().getClass().getName() + " >> " + downloadJob.getError().getMessage());
                                    downloadsItem.setLastmod(System.currentTimeMillis());

                                    downloadsRepository.saveDownloadItem(realm, downloadsItem);
                                    // A failed image also counts as finished, so the chapter
                                    // counts are refreshed and the loop moves on.
                                    isDownloaded = true;
                                }
                            }

                            if (isDownloaded) {
                                // Counts are re-read from the database rather than incremented, so
                                // rows changed elsewhere are reflected.
                                int total = downloadsRepository.countDownloadItems(realm, chapter.getId());
                                int current = downloadsRepository.countCompletedDownloadItems(realm, chapter.getId());

                                chapter.setTotal_bytes(total);
                                chapter.setCurrent_bytes(current);
                                if (current == total) {
                                    chapter.setStatus(Downloads.STATUS_SUCCESS);
                                }
                                chapter.setLastmod(System.currentTimeMillis());
                                downloadsRepository.saveDownload(realm, chapter);

                                notifyProgress(chapterProgress);
                            }

                            lastStep = "Completed prefetch an image";
                            checkRunning(lastStep);

                            synchronized (lock) {
                                // A pause of up to 500 ms between images; requestStop's notify
                                // cuts it short, and the following checkpoint then throws.
                                lock.wait(500);
                            }
                            lastStep = "Returned after waiting 500 ms";
                            checkRunning(lastStep);

                            // Once the recount marks the chapter complete, the remaining items are
                            // skipped.
                            if (Downloads.isStatusCompleted(chapter.getStatus())) {
                                break;
                            }
                        } // end for prefetch

                        // For a manga, the total and current fields hold counts of chapter
                        // downloads.
                        int total = downloadsRepository.countDownloads(realm, "Chapter", Integer.valueOf(dbManga.getId()));
                        int current = downloadsRepository.countCompletedDownloads(realm, "Chapter", Integer.valueOf(dbManga.getId()));

                        manga.setTotal_bytes(total);
                        manga.setCurrent_bytes(current);
                        // When all chapters are done, the manga is marked downloaded and a
                        // DownloadMangaEvent carrying the manga is posted.
                        if (current == total) {
                            manga.setStatus(Downloads.STATUS_SUCCESS);
                            manga.setPriority(Downloads.PRIORITY_DOWNLOADED);

                            DownloadMangaEvent mangaEvent = new DownloadMangaEvent(this);
                            mangaEvent.manga = new Manga(dbManga);
                            eventBus.post(mangaEvent);
                        }
                        manga.setLastmod(System.currentTimeMillis());

                        downloadsRepository.saveDownload(realm, manga);
                        notifyProgress(mangaProgress);

                        lastStep = "Downloaded a chapter";
                        checkRunning(lastStep);
                    } else {
                        // Pages that arrive with an empty URL list mean there is nothing to fetch,
                        // so that counts as success; missing or unparseable pages are an error.
                        if ((pages != null) && (pages.getImageUrls() != null)) {
                            chapter.setStatus(Downloads.STATUS_SUCCESS);
                        } else {
                            chapter.setStatus(Downloads.STATUS_GET_CHAPTER_PAGES_ERROR);
                        }
                        chapter.setLastmod(System.currentTimeMillis());
                        downloadsRepository.saveDownload(realm, chapter);
                        Logger.error("DownloadMangaJob", "No pages to download");

                        notifyProgress(chapterProgress);
                    }
                    // Every finished chapter leads to a fresh pass that re-reads the queue.
                    continue;
                } catch (DownloadingDataChangedException e) {
                    Logger.error("DownloadMangaJob", e.getMessage());
                    continue;
                } catch (DownloadingStoppedException | DownloadingStorageException e) {
                    this.error = e;
                    Logger.error("DownloadMangaJob", e.getMessage());
                    break;
                }
            }
        } finally {
            // Rows still RUNNING are put back to PENDING so a later run picks them up, then the
            // per-pass references are dropped and the realm is closed.
            if (realm != null) {
                if ((chapterDownload != null) && (chapterDownload.getStatus() == Downloads.STATUS_RUNNING)) {
                    chapterDownload.setStatus(Downloads.STATUS_PENDING);
                    chapterDownload.setLastmod(System.currentTimeMillis());
                    downloadsRepository.saveDownload(realm, chapterDownload);

                    notifyProgress(chapterProgress);
                }
                if ((mangaDownload != null) && (mangaDownload.getStatus() == Downloads.STATUS_RUNNING)) {
                    mangaDownload.setStatus(Downloads.STATUS_PENDING);
                    mangaDownload.setLastmod(System.currentTimeMillis());

                    downloadsRepository.saveDownload(realm, mangaDownload);
                    notifyProgress(mangaProgress);
                }

                chapterDownload = null;
                chapterProgress = null;
                mangaDownload = null;
                mangaProgress = null;
                realm.close();
            } // end finally
        }

        // Reached only when the loop ended through break or the stop flag; error is null after a
        // normal finish.
        onDownloadFinished(error);
    }

    @Override
    protected void onCancel(int cancelReason, Throwable throwable)
    {
        Logger.error("DownloadMangaJob", "Canceled download manga, cancelReason=" + cancelReasonName(cancelReason));

        // The cancel path goes through the same end handling, so DownloadState and stop listeners
        // are settled here as well.
        onDownloadFinished(throwable);
    }

    @Override
    public void inject(AppComponent appComponent)
    {
        Logger.debug("DownloadMangaJob", "inject " + this);

        super.inject(appComponent);
        appComponent.injectDownloadMangaJob(this);

        // Fresh lock and flags are created on every inject, with running starting false until
        // onRun sets it.
        lock = new Object();
        gson = new Gson();
        running = new AtomicBoolean(false);
        dataChanged = new AtomicBoolean(false);
    }

    /**
     * Duplicates are skipped by equals; listeners stay registered until onDownloadFinished calls
     * and removes them.
     */
    public void addStopListener(StopListener stopListener) {
        if (stopListeners == null) {
            stopListeners = new ArrayList();
        }
        if (!stopListeners.contains(stopListener))
            stopListeners.add(stopListener);
    }

    public void requestStop(Object reason)
    {
        // Acts only while running is true, so calls before the loop starts or after it ends do
        // nothing.
        if ((running != null) && (running.get())) {
            Logger.error("DownloadMangaJob", "Request stop when job running=" + running.get());

            stopReason = reason;
            running.set(false);

            // Cancelling the child jobs by tag keeps the main thread from waiting on them; the
            // notify below then wakes whichever wait it is in.
            jobManager.cancelJobsInBackground(null, TagConstraint.ALL, new String[]{"GetMangaPagesJob_Download"});
            jobManager.cancelJobsInBackground(null, TagConstraint.ALL, new String[]{"PrefetchImageJob_Download"});
            synchronized (lock) {
                lock.notify();
            }
        }
    }

    @Override
    public void onAdded() {
        super.onAdded();
        Logger.debug("DownloadMangaJob", "onAdded " + this);

        // Refreshes DownloadState's enabled flag as soon as the job is queued, not only when it
        // runs.
        if (requiresNetwork())
            DownloadState.getInstance().updateEnabled(getApplicationContext());
    }

    @Override
    protected int getRetryLimit() {
        // Caps the total number of runs used by the default retry decision in
        // shouldReRunOnThrowable.
        return 3;
    }
}
