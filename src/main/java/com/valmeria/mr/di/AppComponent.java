/*
 * Contract for the application-wide dependency container. Getter methods hand out shared services,
 * and inject methods take an existing object and fill its dependencies. The services returned by
 * the getters for context, preferences, data repository, activity tracker, job manager and event
 * bus are the same six types that MangaControllerInjector can set on a MangaController.
 */
package com.valmeria.mr.di;

import android.content.Context;

import com.valmeria.mr.api.ApiService;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.job.AuthJob;
import com.valmeria.mr.job.CheckSumJob;
import com.valmeria.mr.job.CleanUpDownloadsJob;
import com.valmeria.mr.job.DeletedAllDownloadsJob;
import com.valmeria.mr.job.DownloadMangaJob;
import com.valmeria.mr.job.GetDownloadedChaptersJob;
import com.valmeria.mr.job.GetMangaChaptersJob;
import com.valmeria.mr.job.GetMangaJob;
import com.valmeria.mr.job.GetMangaPagesJob;
import com.valmeria.mr.job.GetMangaSourcesJob;
import com.valmeria.mr.job.GetMoreSettingsJob;
import com.valmeria.mr.job.RemoveDownloadRequestJob;
import com.valmeria.mr.job.RemoveMangaReadingInfoJob;
import com.valmeria.mr.job.ReportMangaJob;
import com.valmeria.mr.job.SaveDownloadQueueJob;
import com.valmeria.mr.job.SaveDownloadRequestJob;
import com.valmeria.mr.job.SaveMangaReadingInfoJob;
import com.valmeria.mr.job.SaveMangaWatchLaterJob;
import com.valmeria.mr.job.SyncDataJob;
import com.valmeria.mr.job.VerifyDownloadsJob;
import com.valmeria.mr.model.MangaModel;
import com.valmeria.mr.settings.AppPreferences;
import com.valmeria.mr.view.activity.ActivityTracker;
import com.birbit.android.jobqueue.JobManager;

public interface AppComponent {

  /**
   * The six setters in MangaControllerInjector match this controller's dependencies.
   */
  void injectMangaController(MangaController controller);

  /**
   * Despite its name, returns the MangaController rather than a component.
   */
  MangaController getApplicationComponent();

  Context getContext();

  AppPreferences getPreferences();

  /**
   * Hands out the ActivityTracker, the same type MangaControllerInjector sets on the controller.
   */
  ActivityTracker getActivityDependencies();

  /**
   * The repository here is a MangaModel, matching setDataRepository.
   */
  MangaModel getDataRepository();

  JobManager getJobManager();

  org.greenrobot.eventbus.EventBus getEventBus();

  /**
   * Exposes Firebase Remote Config, so values such as the JSON rule that LoadImageReport parses
   * can come from a remote source.
   */
  com.google.firebase.remoteconfig.FirebaseRemoteConfig getRemoteConfig();

  com.birbit.android.jobqueue.network.NetworkUtil getNetworkUtil();

  /**
   * Gives callers the Retrofit endpoint interface declared in ApiService.
   */
  ApiService getApiService();

  /**
   * Each job type has its own inject method, taking one already-constructed job and supplying its
   * dependencies, so adding a job type means adding a matching method here.
   */
  void injectGetMangaChaptersJob(GetMangaChaptersJob job);

  void injectVerifyDownloadsJob(VerifyDownloadsJob job);

  void injectDownloadMangaJob(DownloadMangaJob job);

  void injectRemoveDownloadRequestJob(RemoveDownloadRequestJob job);

  void injectSaveDownloadRequestJob(SaveDownloadRequestJob job);

  void injectSaveMangaReadingInfoJob(SaveMangaReadingInfoJob job);

  void injectSaveMangaWatchLaterJob(SaveMangaWatchLaterJob job);

  void injectSyncDataJob(SyncDataJob job);

  void injectCleanUpDownloadsJob(CleanUpDownloadsJob job);

  void injectGetMangaSourcesJob(GetMangaSourcesJob job);

  void injectGetMangaJob(GetMangaJob job);

  void injectGetMangaPagesJob(GetMangaPagesJob job);

  void injectGetMoreSettingsJob(GetMoreSettingsJob job);

  void injectSaveDownloadQueueJob(SaveDownloadQueueJob job);

  void injectReportMangaJob(ReportMangaJob job);

  void injectRemoveMangaReadingInfoJob(RemoveMangaReadingInfoJob job);

  void injectAuthJob(AuthJob job);

  void injectGetDownloadedChaptersJob(GetDownloadedChaptersJob job);

  void injectCheckSumJob(CheckSumJob job);

  void injectDeletedAllDownloadsJob(DeletedAllDownloadsJob job);
}
