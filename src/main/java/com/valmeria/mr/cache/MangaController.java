/*
 * Holds the manga browser's shared state (the selected source, the mutually exclusive recent,
 * watch-later and downloads modes, and the category, keyword and status filters) and turns UI
 * requests into background jobs on the job queue or into scheduled dispatcher jobs. It registers
 * on the event bus and reacts to job results by queuing follow-up jobs, showing notifications or
 * updating state, so most work runs as a chain of job, event, then handler. Any call that changes
 * downloads goes through enqueueDownload, which stops the running download job and cancels queued
 * ones before its listener does the real work. The constructor must inject the fields first, then
 * register on the bus, load the sources and restore the last chosen source.
 */
package com.valmeria.mr.cache;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.api.MangaResponse;
import com.valmeria.mr.api.vo.AuthBody;
import com.valmeria.mr.codec.SeededStringDecoder;
import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.event.BooleanPair;
import com.valmeria.mr.event.BusEvent;
import com.valmeria.mr.event.CleanUpDownloadsJobEvent;
import com.valmeria.mr.event.ChaptersResult;
import com.valmeria.mr.event.DownloadChaptersEvent;
import com.valmeria.mr.event.DownloadMangaEvent;
import com.valmeria.mr.event.DownloadState;
import com.valmeria.mr.event.DownloadsEvent;
import com.valmeria.mr.event.DownloadsMangaResult;
import com.valmeria.mr.event.EmptyEvent;
import com.valmeria.mr.event.MangaChaptersResult;
import com.valmeria.mr.event.MangaPosition;
import com.valmeria.mr.event.MangaResponseList;
import com.valmeria.mr.event.MoreSettingsResult;
import com.valmeria.mr.event.SourcesResult;
import com.valmeria.mr.event.AuthResult;
import com.valmeria.mr.event.VerifyDownloadsJobEvent;
import com.valmeria.mr.exception.DownloadingStorageException;
import com.valmeria.mr.job.AuthJob;
import com.valmeria.mr.job.CheckSumJob;
import com.valmeria.mr.job.CheckSumJobService;
import com.valmeria.mr.job.CleanUpDownloadsJob;
import com.valmeria.mr.job.DeletedAllDownloadsJob;
import com.valmeria.mr.job.DoNotificationService;
import com.valmeria.mr.job.DownloadMangaJob;
import com.valmeria.mr.job.GetDownloadedChaptersJob;
import com.valmeria.mr.job.GetMangaChaptersJob;
import com.valmeria.mr.job.GetMangaJob;
import com.valmeria.mr.job.GetMangaPagesJob;
import com.valmeria.mr.job.GetMangaSourcesJob;
import com.valmeria.mr.job.GetMoreSettingsJob;
import com.valmeria.mr.job.RemoveDownloadRequestJob;
import com.valmeria.mr.job.RemoveMangaReadingInfoJob;
import com.valmeria.mr.job.SaveDownloadQueueJob;
import com.valmeria.mr.job.SaveDownloadRequestJob;
import com.valmeria.mr.job.SaveMangaReadingInfoJob;
import com.valmeria.mr.job.SaveMangaWatchLaterJob;
import com.valmeria.mr.job.SyncDataJob;
import com.valmeria.mr.job.SyncDataJobService;
import com.valmeria.mr.job.VerifyDownloadsJob;
import com.valmeria.mr.model.MangaModel;
import com.valmeria.mr.settings.AppPreferences;
import com.valmeria.mr.util.Debouncer;
import com.valmeria.mr.util.GoogleAnalyticsHelper;
import com.valmeria.mr.util.MiscUtils;
import com.valmeria.mr.view.activity.ActivityTracker;
import com.valmeria.mr.view.adapter.BaseViewHolder;
import com.valmeria.mr.view.widget.PlayerView;
import com.valmeria.mr.vo.Chapter;
import com.valmeria.mr.vo.Downloads;
import com.valmeria.mr.vo.DownloadsItem;
import com.valmeria.mr.vo.DownloadsManga;
import com.valmeria.mr.vo.Manga;
import com.valmeria.mr.vo.Pages;
import com.valmeria.mr.vo.Source;
import com.birbit.android.jobqueue.CancelResult;
import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.TagConstraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Trigger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.dorvemex.core.util.Logger;
import vn.dorvemex.core.util.ViewUtils;
import vn.dorvemex.core.widget.ViewFlow;

public class MangaController implements com.valmeria.mr.config.AdsPreference {
    public static String decodedString= new SeededStringDecoder(new long[]{1656614475992298452L,5548159424310228956L,8246686585692398852L,7635939676308266475L,7248386873259742125L}).toString();
    /**
     * The injected fields stay null until the constructor's injection call runs, so nothing may
     * use them before that call.
     */
    @Inject ActivityTracker activityTracker;
    @Inject AppPreferences preferences;
    @Inject Context context;
    @Inject JobManager jobQueue;
    @Inject MangaModel repository;
    @Inject EventBus eventBus;

    /**
     * Stays null until a MoreSettingsResult with non-null settings arrives, and after that only
     * such a result replaces it.
     */
    public ArrayList<LinkedTreeMap<String,Object>> mangaList;
    public ArrayList<String> stringList=new ArrayList<String>();
    public List<String> keyParts;
    /**
     * Set together with currentManga so the reader can be relaunched with the same chapter list
     * after the premium restart dialog.
     */
    private ArrayList<Chapter> chapters;
    /**
     * At most one of the three mode flags is true at a time: each mode setter clears the other two
     * when it turns its own mode on, and setSelectedSource clears all three.
     */
    private boolean isWatchLaterMode;
    private boolean isRecentMode;
    private boolean isDownloadsMode;
    /**
     * Starts at 0, so the first new-chapter notification after launch always plays a sound.
     */
    private long lastNotificationTime;
    /**
     * Starts at 0, so the first scheduleSyncDataJob call is not held back by the interval check.
     */
    private long lastSyncScheduleTime;
    /**
     * Created on the first DownloadsEvent, so code that runs earlier must check it for null.
     */
    private Debouncer<DownloadsEvent> notificationDebouncer;
    /**
     * Passed straight to the repository query, and emptied whenever the source or the mode
     * changes.
     */
    private SparseArray<String> selectedCategories;
    private Source selectedSource;
    /**
     * -1 is the value restored by the constructor and by every reset path.
     */
    private int statusFilter;
    /**
     * Also filters getMangaDownloads, so a keyword typed while browsing carries over to the
     * downloads list until a reset clears it.
     */
    private String searchKeyword;
    /**
     * Loaded from the repository at construction and replaced as a whole by each successful
     * SourcesResult.
     */
    private List<Source> sources;
    private Manga currentManga;
    /**
     * Null means unknown (not signed in, or after resetData). isAdsDisabled treats null as false.
     */
    private Boolean adsDisabled;

    public MangaController(AppComponent appComponent) {
        // Injection has to come first, because every following line reads an injected field.
        appComponent.injectMangaController(this);
        selectedCategories = new SparseArray<>();
        statusFilter = -1;
        // Registered before any job is queued here, so results of jobs started from this
        // constructor reach the handlers below.
        eventBus.register(this);
        sources = repository.loadSources();
        // If the saved id is not in the loaded list, for example because the list is empty or the
        // source was dropped, the first source is used instead. With no sources at all nothing is
        // selected.
        Source source = getSourceById(appComponent.getPreferences().getLastSelectedSourceId());
        if (source != null) {
            setSelectedSource(source);
        } else if (sources.size() > 0) {
            setSelectedSource(sources.get(0));
        }

        // The ads flag is read from the stored auth info only when signed in. Otherwise it stays
        // null.
        if (preferences.isSignedIn()) {
            AuthBody authBody = preferences.getAuthInfo();
            if (authBody != null) {
                adsDisabled = authBody.adsDisabled;
            }
        }

        // Runs on every construction; setReplaceCurrent in the schedule replaces any earlier
        // recurring job with the same tag.
        scheduleCheckSumJob();
    }

    /**
     * Sources are compared by id, so choosing the same source again keeps the selected categories,
     * keyword and status filter. A real change resets every mode and filter and saves the choice.
     */
    public void setSelectedSource(Source source) {
        if (selectedSource == null || selectedSource.getId() != source.getId()) {
            selectedSource = source;
            isRecentMode = false;
            isWatchLaterMode = false;
            isDownloadsMode = false;
            selectedCategories.clear();
            searchKeyword = null;
            statusFilter = -1;
            // Saved so the next constructor run can restore this source through getSourceById.
            preferences.setLastSelectedSourceId(source.getId());
            preferences.setLastSelectedSourceLanguage(source.getLang());
            // Posted only after the state and preferences are updated, so listeners read the new
            // source.
            BusEvent.post("APP_SELECTED_SOURCE_CHANGED");
        }
    }

    public Source getSelectedSource() {
        return selectedSource;
    }

    /**
     * Recent, watch-later and downloads modes exclude one another and the selected source. Turning a
     * mode on clears the source, the other modes and all filters. Turning it off only clears its
     * own flag.
     */
    public void setRecentMode(boolean recentMode) {
        // The guard makes a repeated call with the same value a no-op, so enabling an already
        // active mode does not wipe the filters.
        if (isRecentMode != recentMode) {
            isRecentMode = recentMode;
            // Only enabling clears other state; disabling leaves selectedSource null, and
            // queryManga then falls back to the first source.
            if (recentMode) {
                selectedSource = null;
                isWatchLaterMode = false;
                isDownloadsMode = false;
                selectedCategories.clear();
                searchKeyword = null;
                statusFilter = -1;
            }
        }
    }

    public boolean isRecentModeEnabled() {
        return isRecentMode;
    }

    public void setWatchLaterMode(boolean watchLaterMode) {
        if (isWatchLaterMode != watchLaterMode) {
            isWatchLaterMode = watchLaterMode;
            if (watchLaterMode) {
                selectedSource = null;
                isRecentMode = false;
                isDownloadsMode = false;
                selectedCategories.clear();
                searchKeyword = null;
                statusFilter = -1;
            }
        }
    }

    public boolean isWatchLaterModeEnabled() {
        return isWatchLaterMode;
    }

    public void setDownloadsMode(boolean downloadsMode) {
        if (isDownloadsMode != downloadsMode) {
            isDownloadsMode = downloadsMode;
            if (downloadsMode) {
                selectedSource = null;
                isRecentMode = false;
                isWatchLaterMode = false;
                selectedCategories.clear();
                searchKeyword = null;
                statusFilter = -1;
            }
        }
    }

    public boolean isDownloadsModeEnabled() {
        return isDownloadsMode;
    }

    public SparseArray<String> getSelectedCategories() {
        return selectedCategories;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public void setSearchKeyword(String keyword) {
        // TextUtils.equals treats two nulls as equal but null and "" as different, so going from
        // null to "" posts the change event.
        if (!TextUtils.equals(searchKeyword, keyword)) {
            searchKeyword = keyword;
            BusEvent.post("APP_SEARCH_KEY_WORD_CHANGED");
        }
    }

    public RealmResults<Manga> queryManga(Realm realm) {
        // Recent, watch-later and downloads modes query across all sources
        int sourceId;
        // Source id 0 is also used when no sources are loaded. Example: with sources [7, 9], no
        // mode on and no selection, the fallback below queries source 7.
        if (isRecentMode || isWatchLaterMode || isDownloadsMode || sources == null || sources.size() <= 0) {
            sourceId = 0;
        } else if (selectedSource != null) {
            sourceId = selectedSource.getId();
        } else {
            sourceId = sources.get(0).getId();
        }

        return repository.queryMangas(realm, sourceId, isRecentMode, isWatchLaterMode, selectedCategories, searchKeyword, statusFilter);
    }

    public RealmResults<Downloads> queryDownloads(Realm realm, String dataType, Integer mangaId) {
        return repository.queryActiveDownloads(realm, dataType, mangaId);
    }

    /**
     * Turns a comma-separated list of indexes into names. Example: with catNames
     * {"Action","Comedy","Drama"}, "2,,0,7,x" gives "Drama, Action": the empty part is skipped, 7
     * is out of range, and "x" throws NumberFormatException, which is caught and logged. An
     * unknown source gives "". categoryIds must be non-null once the source is found, since split
     * is called outside the try.
     */
    public String getCategoryNames(int sourceId, String categoryIds) {
        StringBuilder stringBuilder = new StringBuilder();
        if (sources != null) {
            Source source = getSourceById(sourceId);
            if (!(source == null || source.getCatNames() == null)) {
                String[] categories = categoryIds.split(",");
                for (int i = 0; i < categories.length; i++) {
                    try {
                        if (!TextUtils.isEmpty(categories[i])) {
                            int category = Integer.parseInt(categories[i]);
                            // The bounds check ignores indexes the source has no name for, instead
                            // of throwing.
                            if (category >= 0 && category < source.getCatNames().length) {
                                String catName = source.getCatNames()[category];
                                if (stringBuilder.length() > 0) {
                                    stringBuilder.append(", ");
                                }
                                stringBuilder.append(catName);
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        }

        return stringBuilder.toString();
    }

    public int getStatusFilter() {
        return statusFilter;
    }

    /**
     * Unlike setSearchKeyword, no bus event is posted, so callers must re-query themselves.
     */
    public void setStatusFilter(int statusFilter) {
        if (this.statusFilter != statusFilter) {
            this.statusFilter = statusFilter;
        }
    }

    public void refreshManga(int sourceId, int mangaId) {
        Logger.error("MangaController", "refreshManga sourceId=" + sourceId + ", mangaId=" + mangaId);
        // Priority 10 is the high value used across this class, next to 3 for background page
        // loads.
        jobQueue.addJobInBackground(new GetMangaChaptersJob(10, sourceId, mangaId));
    }

    /**
     * Does nothing when sources are loaded and no source is selected, which is the case in any of
     * the three modes.
     */
    public void refreshMangaData(boolean sourceChanged) {
        if (sources.size() == 0 || selectedSource != null) {
            // Reload the source list when forced or when the cached list has expired
            if (sourceChanged || System.currentTimeMillis() > preferences.getLastCheckTime()) {
                jobQueue.addJobInBackground(new GetMangaSourcesJob(10));
            } else {
                jobQueue.addJobInBackground(new GetMangaJob(10, 0L, selectedSource.getId()));
            }
        }
    }

    public void loadMangaPages(boolean highPriority, int mangaId, String chapterName, String chapterImageUrl) {
        // Pages the user is waiting for get priority 10; prefetches get 3.
        int priority = highPriority ? 10 : 3;
        jobQueue.addJobInBackground(new GetMangaPagesJob(priority, mangaId, chapterName, chapterImageUrl));
    }

    public void fetchDownloads(int mangaId, String chapterName, AtomicReference<Downloads> downloadRef, ArrayList<DownloadsItem> downloadPages) {
        repository.loadDownloadChapter(mangaId, chapterName, downloadRef, downloadPages);
    }

    public Pages loadPages(int mangaId, String chapterName) {
        Pages pages = repository.loadPages(mangaId, chapterName);
        if (pages != null) {
            try {
                // The stored data is a JSON array of strings. If it fails to parse, the Pages
                // object is returned without image URLs set.
                pages.setImageUrls(new Gson().fromJson(pages.getData(), String[].class));
            } catch (Exception exception) {
            }
        }
        return pages;
    }

    public void downloadChapters(Manga manga, List<Chapter> chapters) {
        // Nothing is queued when DownloadState does not allow downloads for this manga's source.
        if (DownloadState.isDownloadAllowed(manga.getSourceId())) {
            final Manga newManga = new Manga(manga);
            enqueueDownload(new DownloadMangaJob.StopListener() {
                @Override
                public void onStopped(DownloadMangaJob job) {
                    // The save job runs only after the current download job has stopped, or at
                    // once if none was running, so it never races a running download.
                    jobQueue.addJobInBackground(new SaveDownloadRequestJob(newManga, chapters));
                }
            });
        }
    }

    // Stops the running download job (if any) before the listener runs, then cancels queued download jobs
    public void enqueueDownload(Object requester) {
        DownloadMangaJob downloadMangaJob = DownloadState.getInstance().getDownloadJob();
        if (downloadMangaJob != null) {
            // Only StopListener requesters are called back; any other object is just handed to
            // requestStop.
            if (requester instanceof DownloadMangaJob.StopListener) {
                downloadMangaJob.addStopListener((DownloadMangaJob.StopListener) requester);
            }
            DownloadState.getInstance().getDownloadJob().requestStop(requester);
        } else if (requester instanceof DownloadMangaJob.StopListener) {
            ((DownloadMangaJob.StopListener) requester).onStopped(null);
        }
        // Queued jobs tagged DownloadMangaJob are cancelled right away, without waiting for the
        // running job to stop; the listeners' follow-up jobs queue a fresh download later through
        // verifyDownloads.
        this.jobQueue.cancelJobsInBackground(null, TagConstraint.ALL, "DownloadMangaJob");
    }

    public void removeDownloadRequest(Object requester, Manga manga) {
        final Manga newManga = new Manga(manga);
        enqueueDownload(new DownloadMangaJob.StopListener() {
            @Override
            public void onStopped(DownloadMangaJob job) {
                // The caller's requester goes to the job, while enqueueDownload received the
                // listener itself as its requester.
                jobQueue.addJobInBackground(new RemoveDownloadRequestJob(requester, newManga));
            }
        });
    }

    public void removeDownloadChapters(Object requester, Manga manga, List<Chapter> chapters) {
        final Manga newManga = new Manga(manga);
        enqueueDownload(new DownloadMangaJob.StopListener() {
            @Override
            public void onStopped(DownloadMangaJob job) {
                jobQueue.addJobInBackground(new RemoveDownloadRequestJob(requester, newManga, chapters, false, true));
            }
        });
    }

    public ArrayList<Chapter> getChapterList(int mangaId) {
        return repository.loadChapters(mangaId);
    }

    public Manga getManga(int mangaId) {
        return repository.loadManga(mangaId);
    }

    public void authenticate(AuthBody body) {
        jobQueue.addJobInBackground(new AuthJob(body));
    }

    public List<Source> getSources() {
        return sources;
    }

    public Source getSourceById(int sourceId) {
        if (sources != null) {
            for (int i = 0; i < sources.size(); i++) {
                if (sources.get(i).getId() == sourceId) {
                    return sources.get(i);
                }
            }
        }

        return null;
    }

    public void scheduleCheckSumJob() {
        // Each call builds a new dispatcher over the Google Play driver; the tag, not the
        // dispatcher instance, identifies the job for later cancellation in resetData.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        // Remote config holds milliseconds and the trigger takes whole seconds. Example: 3,600,000
        // gives 3600, so the job runs between 3600 and 3900 seconds. Values under 1000 truncate to
        // 0.
        int checkSumInterval = (int) (FirebaseRemoteConfig.getInstance().getLong("checksum_interval") / 1000L);
        Logger.error("MangaController", "scheduleCheckSumJob interval=" + checkSumInterval);
        dispatcher.mustSchedule(dispatcher.newJobBuilder().setService(CheckSumJobService.class).setTag("CheckSumJobService").setRecurring(true).setLifetime(2).setTrigger(Trigger.executionWindow(checkSumInterval, checkSumInterval + 300)).setReplaceCurrent(true).setRetryStrategy(com.firebase.jobdispatcher.RetryStrategy.DEFAULT_EXPONENTIAL).setConstraints(new int[]{2}).build());
    }

    public void saveMangaReadingInfo(int mangaId, String chapterName, int lastReadImageIndex, String chapterImageUrl) {
        // The timestamp is taken when this is called, not when the job runs, so queue delays do
        // not shift the recorded read time.
        jobQueue.addJobInBackground(new SaveMangaReadingInfoJob(10, mangaId, chapterName, lastReadImageIndex, chapterImageUrl, System.currentTimeMillis()));
    }

    public void removeReadingInfo(int mangaId, BaseViewHolder holder) {
        jobQueue.addJobInBackground(new RemoveMangaReadingInfoJob(10, mangaId, holder));
    }

    public void saveMangaWatchLater(int mangaId, boolean watchLater, BaseViewHolder holder) {
        jobQueue.addJobInBackground(new SaveMangaWatchLaterJob(10, mangaId, watchLater, holder));
    }

    public void setAdsDisabled(Boolean disabled) {
        // The change is applied only while an activity is resumed. Otherwise the call is ignored
        // and the old value stays.
        ActivityTracker.ActivityRecord activityRecord = activityTracker.getCurrentRecord();
        if (activityRecord != null && activityRecord.resumed) {
            Boolean oldValue = adsDisabled;
            adsDisabled = disabled;
            if ((oldValue == null && disabled != null) || ((oldValue != null && disabled == null) || oldValue != disabled)) {
                // The BooleanPair carries old and new values to onEvent(BooleanPair), which acts
                // only on a false to true change.
                eventBus.post(new BooleanPair(oldValue, disabled));
            }
        }
    }

    public boolean isAdsDisabled() {
        // Null counts as not disabled.
        return (adsDisabled == null || !adsDisabled) ? false : true;
    }

    public boolean resetData() {
        // Returns false if any step throws. Steps that ran before the failure stay applied, and
        // signing out is the last step, so a failed reset leaves the user signed in.
        boolean sync = true;
        try {
            repository.resetWatchLaterAndReadingInfo();
            // Queued sync jobs and both dispatcher jobs are cancelled so no sync runs against the
            // cleared data.
            jobQueue.cancelJobsInBackground(null, TagConstraint.ALL, "SyncDataJob");
            FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
            dispatcher.cancel("SyncDataJobService");
            dispatcher.cancel("CheckSumJobService");
            adsDisabled = null;
            preferences.setSyncAllTime(0L);
            preferences.setSyncUserInfoTime(0L);
            preferences.setSyncFavoriteTime(0L);
            preferences.setSyncRecentlyTime(0L);
            preferences.setSignedIn(false);
        } catch (Throwable e) {
            e.printStackTrace();
            sync = false;
        }

        return sync;
    }

    public void requestSyncData(final int option, final long lastReadTime, final Object source) {
        if (preferences.isSignedIn()) {
            // The new sync job is queued only from the cancel callback, after matching queued jobs
            // are cancelled, so it is not queued next to a stale one with the same tag.
            CancelResult.AsyncCancelCallback callback = new CancelResult.AsyncCancelCallback() {
                @Override
                public void onCancelled(CancelResult cancelResult) {
                    jobQueue.addJobInBackground(new SyncDataJob(option, lastReadTime, source));
                }
            };
            // Option 14 cancels everything tagged "SyncDataJob"; any other option cancels only its
            // own tag. Example: option 3 cancels "SyncDataJob-3".
            if (option == 14) {
                this.jobQueue.cancelJobsInBackground(callback, TagConstraint.ALL, "SyncDataJob");
            } else {
                this.jobQueue.cancelJobsInBackground(callback, TagConstraint.ALL, "SyncDataJob-" + option);
            }
        } else {
            Logger.info("SyncData", "requestSyncData > not signed in");
        }
    }

    public void scheduleSyncDataJob() {
        if (preferences.isSignedIn()) {
            long now = System.currentTimeMillis();
            // The same remote value is used in milliseconds as a throttle here and in seconds as
            // the trigger delay below. Example: 900,000 skips calls within 15 minutes of the last
            // schedule, otherwise it schedules a window of 900 to 1200 seconds.
            if (now - lastSyncScheduleTime < FirebaseRemoteConfig.getInstance().getLong("sync_data_interval")) {
                Logger.info("SyncData", "scheduleSyncDataJob > has pending job, don't need reschedule");
                return;
            }
            ActivityTracker.ActivityRecord record = activityTracker.getCurrentRecord();
            // Scheduling only happens with a resumed activity, so a sync is queued only when the
            // app has been in use.
            if (record == null || !record.resumed) {
                Logger.info("SyncData", "scheduleSyncDataJob > app in background, skip schedule");
                return;
            }
            FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
            int interval = (int) (FirebaseRemoteConfig.getInstance().getLong("sync_data_interval") / 1000L);
            Logger.info("SyncData", "scheduleSyncDataJob interval=" + interval);
            // The job does not repeat, so a new one has to be scheduled through this method after
            // each run.
            dispatcher.mustSchedule(dispatcher.newJobBuilder().setService(SyncDataJobService.class).setTag("SyncDataJobService").setRecurring(false).setLifetime(1).setTrigger(Trigger.executionWindow(interval, interval + 300)).setReplaceCurrent(true).setRetryStrategy(com.firebase.jobdispatcher.RetryStrategy.DEFAULT_EXPONENTIAL).setConstraints(new int[]{2}).build());
            // Recorded only after mustSchedule returns, so a throw from it leaves the throttle
            // open for the next call.
            lastSyncScheduleTime = now;
            Logger.info("SyncData", "scheduleSyncDataJob > scheduled job at " + lastSyncScheduleTime);
        } else {
            Logger.error("SyncData", "scheduleSyncDataJob > not signed in");
        }
    }

    /**
     * Fetches the remote config values and activates them once the fetch has succeeded.
     */
    public void getRemoteConfig() {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // Fetched values become visible to later getLong calls, such as
                    // checksum_interval and sync_data_interval, only after this activation.
                    remoteConfig.activateFetched();
                }
            }
        });
    }

    public void clearDownloads(int downloadsNetworkType) {
        // The network type is saved and DownloadState disabled before the stop, so verifyDownloads
        // in the listener and the DownloadMangaJob it leads to read the new settings.
        preferences.setDownloadsNetworkType(downloadsNetworkType);
        DownloadState.getInstance().setEnabled(false);
        enqueueDownload(new DownloadMangaJob.StopListener() {
            @Override
            public void onStopped(DownloadMangaJob job) {
                verifyDownloads();
                eventBus.post(new EmptyEvent());
            }
        });
    }

    public List<DownloadsManga> getMangaDownloads() {
        return repository.loadDownloadsMangas(searchKeyword);
    }

    public void updateDownload(int index, DownloadsManga manga) {
        // index is one of the Downloads.ACTION_* codes. Any other value does nothing.
        switch (index) {
            case Downloads.ACTION_PAUSE:
                // The paused flag is set before the stop request. After the stop, the result
                // posted below reaches onEvent(DownloadsMangaResult), whose verifyDownloads call
                // then does nothing because downloads are paused.
                preferences.setDownloadsPaused(true);
                enqueueDownload(new DownloadMangaJob.StopListener() {
                    @Override
                    public void onStopped(DownloadMangaJob job) {
                        DoNotificationService.stopNotifying(context, 4);
                        eventBus.post(new DownloadsMangaResult(index, manga, new HashMap<>()));
                    }
                });
                return;
            case Downloads.ACTION_RESUME:
                preferences.setDownloadsPaused(false);
                // No stop is needed for resume: the posted result reaches
                // onEvent(DownloadsMangaResult), and since the flag is now cleared,
                // verifyDownloads queues a VerifyDownloadsJob if no download job is running.
                eventBus.post(new DownloadsMangaResult(index, manga, new HashMap<>()));
                return;
            case Downloads.ACTION_QUEUE_FIRST:
                enqueueDownload(new DownloadMangaJob.StopListener() {
                    @Override
                    public void onStopped(DownloadMangaJob job) {
                        // The queue order is rewritten only after the running download has
                        // stopped, so the job does not change the queue under an active download.
                        jobQueue.addJobInBackground(new SaveDownloadQueueJob(index, manga));
                    }
                });
                return;
            default:
                return;
        }
    }

    public void deleteAllDownloads() {
        enqueueDownload(new DownloadMangaJob.StopListener() {
            @Override
            public void onStopped(DownloadMangaJob job) {
                jobQueue.addJobInBackground(new DeletedAllDownloadsJob());
            }
        });
    }

    public void loadDownloadedChapters(int mangaId) {
        jobQueue.addJobInBackground(new GetDownloadedChaptersJob(mangaId));
    }

    public void verifyDownloads() {
        // Skipped while paused or while a download job is running, which keeps a second download
        // chain from starting next to the current one.
        if (!preferences.isDownloadsPaused() && DownloadState.getInstance().getDownloadJob() == null) {
            jobQueue.addJobInBackground(new VerifyDownloadsJob());
        }
    }

    public void handleRemoteMessage(RemoteMessage message) {
        // Messages with an empty data map are ignored; all fields come from the data payload.
        if (message.getData().size() != 0) {
            String category = message.getData().get("category");
            String title = message.getData().get("notificationTitle");
            String body = message.getData().get("notificationContent");
            ActivityTracker.ActivityRecord currentRecord = activityTracker.getCurrentRecord();
            boolean isInForeground = currentRecord != null && currentRecord.resumed;
            if (TextUtils.equals("CATEGORY_MESSAGE", category)) {
                // The whole data map is stored as JSON, so listeners of FCM_ON_MESSAGE_RECEIVED
                // can read the alert from preferences.
                preferences.setFcmDataMessageAlert(new Gson().toJson(message.getData()));
                MiscUtils.showNotification(context, title, body, 11, 0);
                BusEvent.post("FCM_ON_MESSAGE_RECEIVED");
            } else if (isInForeground) {
                MiscUtils.showNotification(context, title, body, 9, 1);
                // While the app is in the foreground the notification is only shown briefly
                currentRecord.activity.getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            notificationManager.cancel(9);
                        }
                    }
                }, 5000L);
            } else {
                MiscUtils.showNotification(context, title, body, 9, 0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 10)
    public void onEvent(BooleanPair event) {
        // Ads just became disabled: congratulate the user
        if (event.first != null && event.second != null && !event.first && event.second) {
            ActivityTracker.ActivityRecord currentRecord = activityTracker.getCurrentRecord();
            if (currentRecord == null || !currentRecord.resumed) {
                MiscUtils.showNotification(context, context.getString(R.string.ww_account_premium_congratulation_title), context.getString(R.string.ww_account_premium_congratulation_message), 9, 0);
            } else if (currentRecord.activity.getClass().getName().contains("PlayerActivity")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(currentRecord.activity);
                builder.setTitle(R.string.ww_account_premium_congratulation_title);
                builder.setMessage(R.string.ww_account_premium_congratulation_message_player);
                builder.setPositiveButton(R.string.ww_account_premium_congratulation_restart_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Manga and chapters are read before finish() so the relaunch below reuses
                        // them and puts them back into the controller before starting the reader.
                        final Manga manga = getCurrentManga();
                        final ArrayList<Chapter> chapters = getChapters();
                        currentRecord.activity.finish();
                        final Timer restartTimer = new Timer();
                        restartTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Cancelling the one-shot Timer from inside its task ends the
                                // timer thread once this task finishes.
                                restartTimer.cancel();
                                ActivityTracker.ActivityRecord currentRecord = activityTracker.getCurrentRecord();
                                if (currentRecord != null) {
                                    // Integer.MIN_VALUE is passed when no positive index is saved.
                                    // Example: saved index 0 gives MIN_VALUE, and saved 12 gives
                                    // 12.
                                    int lastReadImageIndex = Integer.MIN_VALUE;
                                    if (manga.getLastReadImageIndex() > 0) {
                                        lastReadImageIndex = manga.getLastReadImageIndex();
                                    }
                                    setCurrentManga(manga);
                                    setChapters(chapters);
                                    PlayerView.launch(currentRecord.activity, manga.getSourceId(), manga.getId(), manga.getName(), manga.getLastReadChapterName(), lastReadImageIndex, ViewFlow.TransitionAnimationStyle.FADE);
                                }
                            }
                        }, 2000L);
                    }
                });
                builder.setNegativeButton(R.string.ww_account_premium_congratulation_restart_later, null);
                builder.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(currentRecord.activity);
                builder.setTitle(R.string.ww_account_premium_congratulation_title);
                builder.setMessage(R.string.ww_account_premium_congratulation_message);
                builder.setPositiveButton("OK", null);
                builder.show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 10)
    public void onEvent(AuthResult event) {
        if (event.success) {
            // A full resync after sign-in runs only if a full sync has happened before (a non-zero
            // sync time). resetData sets that time back to 0.
            if (preferences.getSyncAllTime() > 0L) {
                requestSyncData(14, 0L, "After auth success");
            }
            jobQueue.addJobInBackground(new CheckSumJob(5000L));
            GoogleAnalyticsHelper.sendEvent("Sync", "Auth " + event.body.socialType.name() + " success", "");
        } else if (ViewUtils.isNetworkAvailable(context) && event.error != null) {
            GoogleAnalyticsHelper.sendEvent("Sync", "Auth " + event.body.socialType.name() + " error", "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 10)
    public void onEvent(MangaPosition event) {
        Logger.debug("MangaController", "CheckSumEvent");
        // The source name is set on the event's manga before the notification is built, with a
        // fallback string for sources not in the loaded list.
        Source source = getSourceById(event.manga.getSourceId());
        if (source != null) {
            event.manga.setSourceName(source.getName());
        } else {
            event.manga.setSourceName(context.getString(R.string.notification_new_chapter_source_unknown));
        }
        long now = System.currentTimeMillis();
        // Play a sound only if no notification was sent in the last five minutes
        boolean hasSound = now - lastNotificationTime > 300000L;
        lastNotificationTime = now;
        MiscUtils.showNewChapterNotification(context, event.manga, event.position, hasSound);
        FirebaseAnalytics.getInstance(context).logEvent("chapter_notification_send", new Bundle());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 10)
    public void onEvent(MangaResponseList event) {
        // New chapters are downloaded automatically only for watch-later mangas, and only when the
        // user allows it.
        if (event.responses != null && event.responses.size() > 0 && preferences.isAutoNewChaptersAllowed()) {
            for (int i = 0; i < event.responses.size(); i++) {
                MangaResponse response = event.responses.get(i);
                if (response._manga != null && response._manga.isLocalWatchLater() && response._newChapters != null && response._newChapters.size() > 0) {
                    downloadChapters(response._manga, response._newChapters);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 10)
    public void onEvent(MangaChaptersResult event) {
        // Start of a chain: cleanup leads to CleanUpDownloadsJobEvent, which calls
        // verifyDownloads, whose VerifyDownloadsJobEvent then queues the DownloadMangaJob.
        jobQueue.addJobInBackground(new CleanUpDownloadsJob());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 10)
    public void onEvent(DownloadMangaEvent event) {
        if (event.manga != null) {
            // An existing source name is kept, and only a missing one is filled in from the loaded
            // sources.
            if (event.manga.getSourceName() == null) {
                Source source = getSourceById(event.manga.getSourceId());
                if (source != null) {
                    event.manga.setSourceName(source.getName());
                } else {
                    event.manga.setSourceName(context.getString(R.string.downloads_source_unknown));
                }
            }
            DoNotificationService.notifyMangaDownloaded(context, event.manga);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 10)
    public void onEvent(DownloadsMangaResult event) {
        verifyDownloads();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 10)
    public void onEvent(ChaptersResult event) {
        // Same rule as the MangaResponseList handler, applied to one manga's downloaded-chapter
        // result.
        if (event.downloadedChapters != null && event.downloadedChapters.size() > 0 && event.manga != null && event.manga.isLocalWatchLater() && preferences.isAutoNewChaptersAllowed()) {
            downloadChapters(event.manga, event.downloadedChapters);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 10)
    public void onEvent(SourcesResult event) {
        Logger.debug("MangaController", "GotMangaSourceEvent");
        if (event.success && event.sources != null && event.sources.size() != 0) {
            // Stores the expiry that refreshMangaData compares against, 30 minutes from now.
            preferences.setLastCheckTime(System.currentTimeMillis() + 1800000L);
            sources = event.sources;
            if (selectedSource != null) {
                // The selection is looked up again by id in the new list, so it points to the new
                // Source object, or becomes null if that source is gone.
                selectedSource = getSourceById(selectedSource.getId());
            }
            // A default is picked only when no mode is on and nothing is selected. The remote
            // default_manga_source_id is tried first, then the first source. Since selectedSource
            // is null here, setSelectedSource resets the filters and posts the change event.
            if (!(isRecentMode || isWatchLaterMode || isDownloadsMode || selectedSource != null || sources.size() <= 0)) {
                int defaultMangaSourceId = (int) FirebaseRemoteConfig.getInstance().getLong("default_manga_source_id");
                Source defSource = getSourceById(defaultMangaSourceId);
                if (defSource != null) {
                    setSelectedSource(defSource);
                } else {
                    setSelectedSource(sources.get(0));
                }
            }
            if (selectedSource != null) {
                jobQueue.addJobInBackground(new GetMangaJob(10, 0L, selectedSource.getId()));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 10)
    public void onEvent(CleanUpDownloadsJobEvent event) {
        verifyDownloads();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 10)
    public void onEvent(DownloadsEvent event) {
        // Progress notifications are throttled to at most one per second
        if (this.notificationDebouncer == null) {
            this.notificationDebouncer = new Debouncer<>(1000L, new Runnable() {
                @Override
                public void run() {
                    // The runnable reads the latest value handed to submit, not the event that
                    // first created the debouncer.
                    DownloadsEvent event = notificationDebouncer.getPendingValue();
                    // Integer.MAX_VALUE as progress means the download finished and removes
                    // notification 3 instead of updating it.
                    if (event.progress == Integer.MAX_VALUE) {
                        DoNotificationService.stopNotifying(context, 3);
                    } else if (event.downloads != null && !preferences.isDownloadsPaused() && !DownloadState.getInstance().isEnabled() && !DownloadState.getInstance().isPending()) {
                        String header = context.getResources().getString(R.string.downloads_notification_title_1, new Object[]{event.downloads.getMangaName()});
                        String message = event.downloads.getChapterName();
                        if (!TextUtils.isEmpty(message)) {
                            // A name that already starts with the chapter prefix is used as is;
                            // any other name is wrapped by the details_chapter_name format. An
                            // empty name shows "…".
                            message = !message.startsWith(context.getResources().getString(R.string.details_chapter_prefix)) ? context.getResources().getString(R.string.details_chapter_name, new Object[]{message}) : message;
                        } else {
                            message = "…";
                        }
                        DoNotificationService.notifyDownloadStatus(context, header, message, event.progress);
                    }
                }
            });
        }
        this.notificationDebouncer.submit(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 10)
    public void onEvent(DownloadChaptersEvent event) {
        verifyDownloads();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 10)
    public void onEvent(DownloadState event) {
        // Only the enabled state removes notification 2; a disabled state changes nothing here.
        if (event.isEnabled()) {
            DoNotificationService.stopNotifying(context, 2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 10)
    public void onEvent(MoreSettingsResult result) {
        // A result with null settings keeps the previous list.
        if (result.settings != null) {
            mangaList = result.settings;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 10)
    public void onEvent(DownloadingStorageException event) {
        enqueueDownload(new DownloadMangaJob.StopListener() {
            @Override
            public void onStopped(DownloadMangaJob job) {
                // The pending debounced progress update is dropped first, so it cannot bring back
                // a progress notification after notification 1 is removed.
                if (notificationDebouncer != null) {
                    notificationDebouncer.cancelPending();
                }
                DoNotificationService.stopNotifying(context, 1);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 10)
    public void onEvent(VerifyDownloadsJobEvent event) {
        // Queued download jobs are cancelled before a new one is added in the callback, so no more
        // than one DownloadMangaJob is queued from here.
        this.jobQueue.cancelJobsInBackground(new CancelResult.AsyncCancelCallback() {
            @Override
            public void onCancelled(CancelResult cancelResult) {
                if (event.job.getMangaCount() > 0) {
                    jobQueue.addJobInBackground(new DownloadMangaJob(preferences.getDownloadsNetworkType()));
                    // When updateEnabled returns false but the state is still enabled, the state
                    // is posted so onEvent(DownloadState) can remove notification 2.
                    if (!DownloadState.getInstance().updateEnabled(context) && DownloadState.getInstance().isEnabled()) {
                        eventBus.post(DownloadState.getInstance());
                        return;
                    }
                    return;
                }
                // Reached only when there are no mangas to download, and clears notification 0.
                DoNotificationService.stopNotifying(context, 0);
            }
        }, TagConstraint.ALL, "DownloadMangaJob");
    }

    public ArrayList<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(ArrayList<Chapter> chapters) {
        this.chapters = chapters;
    }

    public Manga getCurrentManga() {
        return currentManga;
    }

    /**
     * Also set by the premium restart flow in onEvent(BooleanPair) just before it relaunches the
     * reader.
     */
    public void setCurrentManga(Manga currentManga) {
        this.currentManga = currentManga;
    }

    public void loadMoreSettings() {
        // The result arrives as MoreSettingsResult and is stored in mangaList by its handler.
        this.jobQueue.addJobInBackground(new GetMoreSettingsJob());
    }
}
