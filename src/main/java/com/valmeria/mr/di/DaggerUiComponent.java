/*
 * Injects shared dependencies into jobs, activities, views and one controller, and hands the same
 * objects out again through getter methods. Builder collects an AppComponent and an
 * ActivityModule, build() refuses to continue until both are present, and the private constructor
 * then stores them and prepares a memoized presenter provider. Each public inject method forwards
 * to a private helper that asks serviceModule for each dependency at call time, null-checks it
 * with Dagger's Preconditions, and passes it to a static setter on the target's injector class.
 * The getters repeat that fetch-and-check without keeping copies, so this class adds no caching of
 * its own except for the DownloadsMangaPresenter.
 */
package com.valmeria.mr.di;

import android.content.Context;

import com.valmeria.mr.api.ApiService;
import com.valmeria.mr.cache.MangaControllerInjector;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.di2.ActivityFactory;
import com.valmeria.mr.di2.DownloadsMangaPresenterFactory;
import com.valmeria.mr.di2.ActivityModule;
import com.valmeria.mr.job.AuthJob;
import com.valmeria.mr.job.AuthJobInjector;
import com.valmeria.mr.job.CheckSumJob;
import com.valmeria.mr.job.CheckSumJobInjector;
import com.valmeria.mr.job.CleanUpDownloadsJob;
import com.valmeria.mr.job.CleanUpDownloadsJobInjector;
import com.valmeria.mr.job.DeletedAllDownloadsJob;
import com.valmeria.mr.job.DeletedAllDownloadsJobInjector;
import com.valmeria.mr.job.DownloadMangaJob;
import com.valmeria.mr.job.DownloadMangaJobInjector;
import com.valmeria.mr.job.GetDownloadedChaptersJob;
import com.valmeria.mr.job.GetDownloadedChaptersJobInjector;
import com.valmeria.mr.job.GetMangaChaptersJob;
import com.valmeria.mr.job.GetMangaChaptersJobInjector;
import com.valmeria.mr.job.GetMangaJob;
import com.valmeria.mr.job.GetMangaJobInjector;
import com.valmeria.mr.job.GetMangaPagesJob;
import com.valmeria.mr.job.GetMangaPagesJobInjector;
import com.valmeria.mr.job.GetMangaSourcesJob;
import com.valmeria.mr.job.GetMangaSourcesJobInjector;
import com.valmeria.mr.job.GetMoreSettingsJob;
import com.valmeria.mr.job.GetMoreSettingsJobInjector;
import com.valmeria.mr.job.RemoveDownloadRequestJob;
import com.valmeria.mr.job.RemoveDownloadRequestJobInjector;
import com.valmeria.mr.job.RemoveMangaReadingInfoJob;
import com.valmeria.mr.job.RemoveMangaReadingInfoJobInjector;
import com.valmeria.mr.job.ReportMangaJob;
import com.valmeria.mr.job.ReportMangaJobInjector;
import com.valmeria.mr.job.SaveDownloadQueueJob;
import com.valmeria.mr.job.SaveDownloadQueueJobInjector;
import com.valmeria.mr.job.SaveDownloadRequestJob;
import com.valmeria.mr.job.SaveDownloadRequestJobInjector;
import com.valmeria.mr.job.SaveMangaReadingInfoJob;
import com.valmeria.mr.job.SaveMangaReadingInfoJobInjector;
import com.valmeria.mr.job.SaveMangaWatchLaterJob;
import com.valmeria.mr.job.SaveMangaWatchLaterJobInjector;
import com.valmeria.mr.job.SyncDataJob;
import com.valmeria.mr.job.SyncDataJobInjector;
import com.valmeria.mr.job.VerifyDownloadsJob;
import com.valmeria.mr.job.VerifyDownloadsJobInjector;
import com.valmeria.mr.model.MangaModel;
import com.valmeria.mr.settings.AppPreferences;
import com.valmeria.mr.view.activity.AccountSyncActivity;
import com.valmeria.mr.view.activity.AccountSyncActivity_MembersInjector;
import com.valmeria.mr.view.activity.ActivityTracker;
import com.valmeria.mr.view.activity.AllSourcesActivity;
import com.valmeria.mr.view.activity.AllSourcesActivity_MembersInjector;
import com.valmeria.mr.view.activity.BaseActivity;
import com.valmeria.mr.view.activity.MainActivity;
import com.valmeria.mr.view.activity.MainActivity_MembersInjector;
import com.valmeria.mr.view.activity.MoreSettingsActivity;
import com.valmeria.mr.view.activity.MoreSettingsActivity_MembersInjector;
import com.valmeria.mr.view.activity.PlayerActivity;
import com.valmeria.mr.view.activity.PlayerActivity_MembersInjector;
import com.valmeria.mr.view.activity.SettingsActivity;
import com.valmeria.mr.view.activity.SettingsActivity_MembersInjector;
import com.valmeria.mr.view.activity.SignInActivity;
import com.valmeria.mr.view.activity.SignInActivity_MembersInjector;
import com.valmeria.mr.view.presenter.DownloadsMangaPresenter;
import com.valmeria.mr.view.widget.DetailChaptersView;
import com.valmeria.mr.view.widget.DetailChaptersViewInjector;
import com.valmeria.mr.view.widget.DetailInfoView;
import com.valmeria.mr.view.widget.DetailInfoViewInjector;
import com.valmeria.mr.view.widget.DetailsView;
import com.valmeria.mr.view.widget.DetailsViewInjector;
import com.valmeria.mr.view.widget.DownloadChapterSelectorView;
import com.valmeria.mr.view.widget.DownloadChapterSelectorViewInjector;
import com.valmeria.mr.view.widget.HomeView;
import com.valmeria.mr.view.widget.HomeViewInjector;
import com.valmeria.mr.view.widget.MoreSettingsView;
import com.valmeria.mr.view.widget.MoreSettingsViewInjector;
import com.valmeria.mr.view.widget.PlayerView;
import com.valmeria.mr.view.widget.PlayerViewInjector;
import com.valmeria.mr.view.widget.ReportView;
import com.valmeria.mr.view.widget.ReportViewInjector;
import com.valmeria.mr.view.widget.SettingDetailsView;
import com.valmeria.mr.view.widget.SettingDetailsViewHelper;
import com.valmeria.mr.view.widget.SplashView;
import com.valmeria.mr.view.widget.SplashViewHelper;
import com.birbit.android.jobqueue.JobManager;

import org.greenrobot.eventbus.EventBus;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Instances can only come from Builder.build(), because the constructor is private. No shown
 * method reassigns the three fields after initialize, so one component keeps the same
 * AppComponent, ActivityModule and presenter provider for its whole life.
 */
public final class DaggerUiComponent implements UiComponent {
  /**
   * Memoizing provider built once in initialize and read only by getDownloadsMangaPresenter().
   * Because it is per instance, two components built from the same Builder still hold two separate
   * providers and so two separate presenters.
   */
  private Provider<DownloadsMangaPresenter> downloadsMangaPresenterProvider;

  /**
   * Used in two places: passed to ActivityFactory.provideActivity on every getActivity() call, and
   * given once to DownloadsMangaPresenterFactory during initialize.
   */
  private ActivityModule activityModule;

  /**
   * Holds the AppComponent set through Builder.setServiceModule. Every private inject helper and
   * every getter except getActivity() and getDownloadsMangaPresenter() reads its objects from
   * here, so a null from any of its getters surfaces as a NullPointerException in this class.
   */
  private AppComponent serviceModule;

  /**
   * Only build() calls this, and only after both builder fields were checked for null, so
   * initialize can copy them without further checks.
   */
  private DaggerUiComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * The returned Builder starts with both modules unset; calling build() on it directly throws
   * IllegalStateException.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * The presenter provider is wrapped in DoubleCheck, so DownloadsMangaPresenterFactory runs at most once
   * per component, and it runs lazily on the first getDownloadsMangaPresenter() call. Building a new provider
   * each time would give every caller a separate presenter.
   */
  private void initialize(final Builder builder) {
    // Both fields are assigned before the provider is created, and construction calls no method on
    // serviceModule, so a misconfigured AppComponent fails only when an inject method or getter
    // first asks it for something.
    this.serviceModule = builder.serviceModule;
    this.activityModule = builder.activityModule;

    // This uses builder.activityModule instead of this.activityModule. The value is the same, because the
    // field was assigned just above.
    this.downloadsMangaPresenterProvider = DoubleCheck.provider(DownloadsMangaPresenterFactory.create(builder.activityModule));
  }



  /**
   * Unlike the presenter, the result is not memoized here: each call goes back to ActivityFactory
   * with the stored module, so whether callers see the same activity depends on that factory.
   */
  @Override
  public BaseActivity getActivity() {
    return ActivityFactory.provideActivity(activityModule);
  }

  @Override
  public void injectMangaController(MangaController controller) {
    // The public entry points return void and drop the helper's return value; the helpers return
    // the instance only so the call can be chained, which no shown caller does.
    injectMangaController2(controller);
  }

  /**
   * Sets six dependencies in a fixed order: JobManager, Context, EventBus, data repository,
   * preferences, activity tracker. Each is fetched from serviceModule at this moment and checked
   * before its setter runs, so a failure midway leaves a partly injected object. For example, if
   * getEventBus() returned null, the JobManager and Context setters would already have run, a
   * NullPointerException with the shared message would be thrown, and the repository, preferences
   * and tracker would stay unset.
   */
  private MangaController injectMangaController2(MangaController instance) {
    MangaControllerInjector.setJobManager(instance, Preconditions.checkNotNull(serviceModule.getJobManager(), "Cannot return null from a non-@Nullable component method"));
    MangaControllerInjector.setContext(instance, Preconditions.checkNotNull(serviceModule.getContext(), "Cannot return null from a non-@Nullable component method"));
    MangaControllerInjector.setEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    MangaControllerInjector.setDataRepository(instance, Preconditions.checkNotNull(serviceModule.getDataRepository(), "Cannot return null from a non-@Nullable component method"));
    MangaControllerInjector.setPreferences(instance, Preconditions.checkNotNull(serviceModule.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    // The activity tracker is the ActivityTracker returned by
    // serviceModule.getActivityDependencies(), the same object getActivityDependencies() on this
    // component hands out.
    MangaControllerInjector.setActivityTracker(instance, Preconditions.checkNotNull(serviceModule.getActivityDependencies(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectAuthJob(AuthJob authJob) {
    injectAuthJob2(authJob);
  }

  private AuthJob injectAuthJob2(AuthJob instance) {
    // Four values go into AuthJob: the EventBus, the ApiService, the AppPreferences as user prefs,
    // and the MangaController from getApplicationComponent() as the ads prefs argument. Changing
    // what getApplicationComponent() returns therefore also changes what this job receives as its
    // ads prefs.
    AuthJobInjector.injectEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    AuthJobInjector.injectApiService(instance, Preconditions.checkNotNull(serviceModule.getApiService(), "Cannot return null from a non-@Nullable component method"));
    AuthJobInjector.injectUserPrefs(instance, Preconditions.checkNotNull(serviceModule.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    AuthJobInjector.injectAdsPrefs(instance, Preconditions.checkNotNull(serviceModule.getApplicationComponent(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectCheckSumJob(CheckSumJob checkSumJob) {
    injectCheckSumJob2(checkSumJob);
  }

  private CheckSumJob injectCheckSumJob2(CheckSumJob instance) {
    // Besides the EventBus, ApiService and repository, this job receives the JobManager itself,
    // the same one serviceModule.getJobManager() returns to every other caller.
    CheckSumJobInjector.injectEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    CheckSumJobInjector.injectApiService(instance, Preconditions.checkNotNull(serviceModule.getApiService(), "Cannot return null from a non-@Nullable component method"));
    CheckSumJobInjector.injectMangaRepository(instance, Preconditions.checkNotNull(serviceModule.getDataRepository(), "Cannot return null from a non-@Nullable component method"));
    CheckSumJobInjector.injectJobManager(instance, Preconditions.checkNotNull(serviceModule.getJobManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectCleanUpDownloadsJob(CleanUpDownloadsJob cleanUpDownloadsJob) {
    injectCleanUpDownloadsJob2(cleanUpDownloadsJob);
  }

  private CleanUpDownloadsJob injectCleanUpDownloadsJob2(CleanUpDownloadsJob instance) {
    // Only the EventBus is injected here; the job receives no repository or network service
    // through this component.
    CleanUpDownloadsJobInjector.injectEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectDeletedAllDownloadsJob(DeletedAllDownloadsJob deletedAllDownloadsJob) {
    injectDeletedAllDownloadsJob2(deletedAllDownloadsJob);
  }

  private DeletedAllDownloadsJob injectDeletedAllDownloadsJob2(DeletedAllDownloadsJob instance) {
    // As with the clean-up job, only the EventBus is supplied, so any other state this job needs
    // must come from outside this component.
    DeletedAllDownloadsJobInjector.injectEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectDownloadMangaJob(DownloadMangaJob downloadMangaJob) {
    injectDownloadMangaJob2(downloadMangaJob);
  }

  private DownloadMangaJob injectDownloadMangaJob2(DownloadMangaJob instance) {
    // Five setters run in order: EventBus, then AppPreferences as the download tracker, the
    // MangaModel as the downloads repository, the JobManager, and finally the MangaController from
    // getApplicationComponent(). A null from any getter stops injection at that step and leaves
    // the later setters unapplied.
    DownloadMangaJobInjector.setEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    DownloadMangaJobInjector.setDownloadTracker(instance, Preconditions.checkNotNull(serviceModule.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    DownloadMangaJobInjector.setDownloadsRepository(instance, Preconditions.checkNotNull(serviceModule.getDataRepository(), "Cannot return null from a non-@Nullable component method"));
    DownloadMangaJobInjector.setJobManager(instance, Preconditions.checkNotNull(serviceModule.getJobManager(), "Cannot return null from a non-@Nullable component method"));
    DownloadMangaJobInjector.setMangaController(instance, Preconditions.checkNotNull(serviceModule.getApplicationComponent(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectGetDownloadedChaptersJob(GetDownloadedChaptersJob getDownloadedChaptersJob) {
    injectGetDownloadedChaptersJob2(getDownloadedChaptersJob);
  }

  private GetDownloadedChaptersJob injectGetDownloadedChaptersJob2(
      GetDownloadedChaptersJob instance) {
    // This read-side job gets the EventBus and the MangaModel but no ApiService, unlike the other
    // Get*Job helpers that follow.
    GetDownloadedChaptersJobInjector.setEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    GetDownloadedChaptersJobInjector.setRepository(instance, Preconditions.checkNotNull(serviceModule.getDataRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectGetMangaChaptersJob(GetMangaChaptersJob getMangaChaptersJob) {
    injectGetMangaChaptersJob2(getMangaChaptersJob);
  }

  private GetMangaChaptersJob injectGetMangaChaptersJob2(GetMangaChaptersJob instance) {
    // The EventBus, ApiService and MangaModel repository trio injected here is repeated for
    // GetMangaJob and GetMangaPagesJob below; changing one of those getters on AppComponent
    // affects all three jobs alike.
    GetMangaChaptersJobInjector.setEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    GetMangaChaptersJobInjector.setApiService(instance, Preconditions.checkNotNull(serviceModule.getApiService(), "Cannot return null from a non-@Nullable component method"));
    GetMangaChaptersJobInjector.setRepository(instance, Preconditions.checkNotNull(serviceModule.getDataRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectGetMangaJob(GetMangaJob getMangaJob) {
    injectGetMangaJob2(getMangaJob);
  }

  private GetMangaJob injectGetMangaJob2(GetMangaJob instance) {
    // Same three dependencies and order as the chapters job: EventBus, ApiService, then the
    // MangaModel as repository.
    GetMangaJobInjector.setEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    GetMangaJobInjector.setApiService(instance, Preconditions.checkNotNull(serviceModule.getApiService(), "Cannot return null from a non-@Nullable component method"));
    GetMangaJobInjector.setRepository(instance, Preconditions.checkNotNull(serviceModule.getDataRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectGetMangaPagesJob(GetMangaPagesJob getMangaPagesJob) {
    injectGetMangaPagesJob2(getMangaPagesJob);
  }

  private GetMangaPagesJob injectGetMangaPagesJob2(GetMangaPagesJob instance) {
    // Same pattern again; the repository setter receives the object from getDataRepository(),
    // which is typed MangaModel.
    GetMangaPagesJobInjector.setEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    GetMangaPagesJobInjector.setApiService(instance, Preconditions.checkNotNull(serviceModule.getApiService(), "Cannot return null from a non-@Nullable component method"));
    GetMangaPagesJobInjector.setRepository(instance, Preconditions.checkNotNull(serviceModule.getDataRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectGetMangaSourcesJob(GetMangaSourcesJob getMangaSourcesJob) {
    injectGetMangaSourcesJob2(getMangaSourcesJob);
  }

  private GetMangaSourcesJob injectGetMangaSourcesJob2(GetMangaSourcesJob instance) {
    // Adds the JobManager as a fourth dependency after the EventBus, ApiService and repository
    // trio.
    GetMangaSourcesJobInjector.setEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    GetMangaSourcesJobInjector.setApiService(instance, Preconditions.checkNotNull(serviceModule.getApiService(), "Cannot return null from a non-@Nullable component method"));
    GetMangaSourcesJobInjector.setRepository(instance, Preconditions.checkNotNull(serviceModule.getDataRepository(), "Cannot return null from a non-@Nullable component method"));
    GetMangaSourcesJobInjector.setJobManager(instance, Preconditions.checkNotNull(serviceModule.getJobManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectGetMoreSettingsJob(GetMoreSettingsJob getMoreSettingsJob) {
    injectGetMoreSettingsJob2(getMoreSettingsJob);
  }

  private GetMoreSettingsJob injectGetMoreSettingsJob2(GetMoreSettingsJob instance) {
    // The setDatabase argument is the MangaModel from getDataRepository(), and setMangaController
    // receives the MangaController returned by getApplicationComponent().
    GetMoreSettingsJobInjector.setEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    GetMoreSettingsJobInjector.setApiService(instance, Preconditions.checkNotNull(serviceModule.getApiService(), "Cannot return null from a non-@Nullable component method"));
    GetMoreSettingsJobInjector.setDatabase(instance, Preconditions.checkNotNull(serviceModule.getDataRepository(), "Cannot return null from a non-@Nullable component method"));
    GetMoreSettingsJobInjector.setMangaController(instance, Preconditions.checkNotNull(serviceModule.getApplicationComponent(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectRemoveDownloadRequestJob(RemoveDownloadRequestJob removeDownloadRequestJob) {
    injectRemoveDownloadRequestJob2(removeDownloadRequestJob);
  }

  private RemoveDownloadRequestJob injectRemoveDownloadRequestJob2(
      RemoveDownloadRequestJob instance) {
    // The downloads store passed in is the AppPreferences from getPreferences(), while setDatabase
    // gets the MangaModel.
    RemoveDownloadRequestJobInjector.setEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    RemoveDownloadRequestJobInjector.setDatabase(instance, Preconditions.checkNotNull(serviceModule.getDataRepository(), "Cannot return null from a non-@Nullable component method"));
    RemoveDownloadRequestJobInjector.setDownloadsStore(instance, Preconditions.checkNotNull(serviceModule.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectRemoveMangaReadingInfoJob(
      RemoveMangaReadingInfoJob removeMangaReadingInfoJob) {
    injectRemoveMangaReadingInfoJob2(removeMangaReadingInfoJob);
  }

  private RemoveMangaReadingInfoJob injectRemoveMangaReadingInfoJob2(
      RemoveMangaReadingInfoJob instance) {
    // Only the EventBus and the MangaModel (as the database) are injected.
    RemoveMangaReadingInfoJobInjector.setEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    RemoveMangaReadingInfoJobInjector.setDatabase(instance, Preconditions.checkNotNull(serviceModule.getDataRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectReportMangaJob(ReportMangaJob reportMangaJob) {
    injectReportMangaJob2(reportMangaJob);
  }

  private ReportMangaJob injectReportMangaJob2(ReportMangaJob instance) {
    // The auth store is the AppPreferences object, so this job reads and writes the same
    // preferences instance that views and other jobs receive from getPreferences().
    ReportMangaJobInjector.setEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    ReportMangaJobInjector.setApiService(instance, Preconditions.checkNotNull(serviceModule.getApiService(), "Cannot return null from a non-@Nullable component method"));
    ReportMangaJobInjector.setDatabase(instance, Preconditions.checkNotNull(serviceModule.getDataRepository(), "Cannot return null from a non-@Nullable component method"));
    ReportMangaJobInjector.setAuthStore(instance, Preconditions.checkNotNull(serviceModule.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectSaveDownloadQueueJob(SaveDownloadQueueJob saveDownloadQueueJob) {
    injectSaveDownloadQueueJob2(saveDownloadQueueJob);
  }

  private SaveDownloadQueueJob injectSaveDownloadQueueJob2(SaveDownloadQueueJob instance) {
    // Same three values as the remove-download and save-download-request jobs: EventBus,
    // MangaModel as database, AppPreferences as downloads store.
    SaveDownloadQueueJobInjector.setEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    SaveDownloadQueueJobInjector.setDatabase(instance, Preconditions.checkNotNull(serviceModule.getDataRepository(), "Cannot return null from a non-@Nullable component method"));
    SaveDownloadQueueJobInjector.setDownloadsStore(instance, Preconditions.checkNotNull(serviceModule.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectSaveDownloadRequestJob(SaveDownloadRequestJob saveDownloadRequestJob) {
    injectSaveDownloadRequestJob2(saveDownloadRequestJob);
  }

  private SaveDownloadRequestJob injectSaveDownloadRequestJob2(SaveDownloadRequestJob instance) {
    // Identical wiring to the queue job above; both receive whatever getDataRepository() and
    // getPreferences() return at the time of each call.
    SaveDownloadRequestJobInjector.setEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    SaveDownloadRequestJobInjector.setDatabase(instance, Preconditions.checkNotNull(serviceModule.getDataRepository(), "Cannot return null from a non-@Nullable component method"));
    SaveDownloadRequestJobInjector.setDownloadsStore(instance, Preconditions.checkNotNull(serviceModule.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectSaveMangaReadingInfoJob(SaveMangaReadingInfoJob saveMangaReadingInfoJob) {
    injectSaveMangaReadingInfoJob2(saveMangaReadingInfoJob);
  }

  private SaveMangaReadingInfoJob injectSaveMangaReadingInfoJob2(SaveMangaReadingInfoJob instance) {
    // EventBus and the MangaModel as database, the same pair the remove-reading-info job receives.
    SaveMangaReadingInfoJobInjector.setEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    SaveMangaReadingInfoJobInjector.setDatabase(instance, Preconditions.checkNotNull(serviceModule.getDataRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectSaveMangaWatchLaterJob(SaveMangaWatchLaterJob saveMangaWatchLaterJob) {
    injectSaveMangaWatchLaterJob2(saveMangaWatchLaterJob);
  }

  private SaveMangaWatchLaterJob injectSaveMangaWatchLaterJob2(SaveMangaWatchLaterJob instance) {
    // The repository here is set through setMangaRepository but is the same MangaModel object
    // passed as database or repository elsewhere.
    SaveMangaWatchLaterJobInjector.setEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    SaveMangaWatchLaterJobInjector.setMangaRepository(instance, Preconditions.checkNotNull(serviceModule.getDataRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectSyncDataJob(SyncDataJob syncDataJob) {
    injectSyncDataJob2(syncDataJob);
  }

  private SyncDataJob injectSyncDataJob2(SyncDataJob instance) {
    // The session manager is the AppPreferences from getPreferences(), and setMangaController
    // receives the MangaController from getApplicationComponent().
    SyncDataJobInjector.setEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    SyncDataJobInjector.setApiService(instance, Preconditions.checkNotNull(serviceModule.getApiService(), "Cannot return null from a non-@Nullable component method"));
    SyncDataJobInjector.setSessionManager(instance, Preconditions.checkNotNull(serviceModule.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    SyncDataJobInjector.setMangaController(instance, Preconditions.checkNotNull(serviceModule.getApplicationComponent(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectVerifyDownloadsJob(VerifyDownloadsJob verifyDownloadsJob) {
    injectVerifyDownloadsJob2(verifyDownloadsJob);
  }

  private VerifyDownloadsJob injectVerifyDownloadsJob2(VerifyDownloadsJob instance) {
    // Only the EventBus and the MangaModel as download repository are supplied.
    VerifyDownloadsJobInjector.setEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    VerifyDownloadsJobInjector.setDownloadRepository(instance, Preconditions.checkNotNull(serviceModule.getDataRepository(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectAccountSyncActivity(AccountSyncActivity accountSyncActivity) {
    injectAccountSyncActivity2(accountSyncActivity);
  }

  private AccountSyncActivity injectAccountSyncActivity2(AccountSyncActivity instance) {
    // The value passed to injectAppComponent is the MangaController from
    // getApplicationComponent(), not the AppComponent held in serviceModule.
    AccountSyncActivity_MembersInjector.injectEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    AccountSyncActivity_MembersInjector.injectAppComponent(instance, Preconditions.checkNotNull(serviceModule.getApplicationComponent(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectAllSourcesActivity(AllSourcesActivity allSourcesActivity) {
    injectAllSourcesActivity2(allSourcesActivity);
  }

  private AllSourcesActivity injectAllSourcesActivity2(AllSourcesActivity instance) {
    // AppComponent is injected before settings; both come from serviceModule, the settings being
    // the AppPreferences instance.
    AllSourcesActivity_MembersInjector.injectAppComponent(instance, Preconditions.checkNotNull(serviceModule.getApplicationComponent(), "Cannot return null from a non-@Nullable component method"));
    AllSourcesActivity_MembersInjector.injectSettings(instance, Preconditions.checkNotNull(serviceModule.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectMainActivity(MainActivity mainActivity) {
    injectMainActivity2(mainActivity);
  }

  private MainActivity injectMainActivity2(MainActivity instance) {
    // Receives the EventBus and, through injectAppComponent, the MangaController from
    // getApplicationComponent().
    MainActivity_MembersInjector.injectEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    MainActivity_MembersInjector.injectAppComponent(instance, Preconditions.checkNotNull(serviceModule.getApplicationComponent(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectMoreSettingsActivity(MoreSettingsActivity moreSettingsActivity) {
    injectMoreSettingsActivity2(moreSettingsActivity);
  }

  private MoreSettingsActivity injectMoreSettingsActivity2(MoreSettingsActivity instance) {
    // Only the MangaController is injected, through injectAppComponent.
    MoreSettingsActivity_MembersInjector.injectAppComponent(instance, Preconditions.checkNotNull(serviceModule.getApplicationComponent(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectPlayerActivity(PlayerActivity playerActivity) {
    injectPlayerActivity2(playerActivity);
  }

  private PlayerActivity injectPlayerActivity2(PlayerActivity instance) {
    // Same single dependency as MoreSettingsActivity: the MangaController via injectAppComponent.
    PlayerActivity_MembersInjector.injectAppComponent(instance, Preconditions.checkNotNull(serviceModule.getApplicationComponent(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectSettingsActivity(SettingsActivity settingsActivity) {
    injectSettingsActivity2(settingsActivity);
  }

  private SettingsActivity injectSettingsActivity2(SettingsActivity instance) {
    // Three values in order: EventBus, AppPreferences as settings, and the MangaController as app
    // component. A null EventBus stops before settings is set.
    SettingsActivity_MembersInjector.injectEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    SettingsActivity_MembersInjector.injectSettings(instance, Preconditions.checkNotNull(serviceModule.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    SettingsActivity_MembersInjector.injectAppComponent(instance, Preconditions.checkNotNull(serviceModule.getApplicationComponent(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectSignInActivity(SignInActivity signInActivity) {
    injectSignInActivity2(signInActivity);
  }

  private SignInActivity injectSignInActivity2(SignInActivity instance) {
    // Only the EventBus is injected into the sign-in activity.
    SignInActivity_MembersInjector.injectEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectDetailInfoView(DetailInfoView detailInfoView) {
    injectDetailInfoView2(detailInfoView);
  }

  private DetailInfoView injectDetailInfoView2(DetailInfoView instance) {
    // The data manager handed to the view is the MangaController from getApplicationComponent().
    DetailInfoViewInjector.setDataManager(instance, Preconditions.checkNotNull(serviceModule.getApplicationComponent(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectDetailsView(DetailsView detailsView) {
    injectDetailsView2(detailsView);
  }

  private DetailsView injectDetailsView2(DetailsView instance) {
    // EventBus first, then the MangaController as data manager.
    DetailsViewInjector.setEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    DetailsViewInjector.setDataManager(instance, Preconditions.checkNotNull(serviceModule.getApplicationComponent(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectDownloadChapterSelectorView(
      DownloadChapterSelectorView downloadChapterSelectorView) {
    injectDownloadChapterSelectorView2(downloadChapterSelectorView);
  }

  private DownloadChapterSelectorView injectDownloadChapterSelectorView2(
      DownloadChapterSelectorView instance) {
    // This view gets the data manager first, then the EventBus, then the AppPreferences, an order
    // different from DetailsView; a null at any step leaves later fields unset.
    DownloadChapterSelectorViewInjector.setDataManager(instance, Preconditions.checkNotNull(serviceModule.getApplicationComponent(), "Cannot return null from a non-@Nullable component method"));
    DownloadChapterSelectorViewInjector.setEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    DownloadChapterSelectorViewInjector.setPreferences(instance, Preconditions.checkNotNull(serviceModule.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectMoreSettingsView(MoreSettingsView moreSettingsView) {
    injectMoreSettingsView2(moreSettingsView);
  }

  private MoreSettingsView injectMoreSettingsView2(MoreSettingsView instance) {
    // setSettings receives the MangaController from getApplicationComponent(), not the
    // AppPreferences.
    MoreSettingsViewInjector.setSettings(instance, Preconditions.checkNotNull(serviceModule.getApplicationComponent(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectPlayerView(PlayerView playerView) {
    injectPlayerView2(playerView);
  }

  private PlayerView injectPlayerView2(PlayerView instance) {
    // Three setters: EventBus, MangaController as data manager, AppPreferences as settings.
    PlayerViewInjector.setEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    PlayerViewInjector.setDataManager(instance, Preconditions.checkNotNull(serviceModule.getApplicationComponent(), "Cannot return null from a non-@Nullable component method"));
    PlayerViewInjector.setSettings(instance, Preconditions.checkNotNull(serviceModule.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectReportView(ReportView reportView) {
    injectReportView2(reportView);
  }

  private ReportView injectReportView2(ReportView instance) {
    // Preferences come first here, then the data manager and the EventBus; the same three objects
    // as PlayerView in a different order.
    ReportViewInjector.setPreferences(instance, Preconditions.checkNotNull(serviceModule.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    ReportViewInjector.setDataManager(instance, Preconditions.checkNotNull(serviceModule.getApplicationComponent(), "Cannot return null from a non-@Nullable component method"));
    ReportViewInjector.setEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public void injectSettingDetailsView(SettingDetailsView settingDetailsView) {
    injectSettingDetailsView2(settingDetailsView);
  }

  private SettingDetailsView injectSettingDetailsView2(SettingDetailsView instance) {
    // Binding goes through SettingDetailsViewHelper.bindSource rather than an injector class; the
    // only argument is the MangaController.
    SettingDetailsViewHelper.bindSource(instance, Preconditions.checkNotNull(serviceModule.getApplicationComponent(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * injectDetailChaptersView is the entry point for DetailChaptersView.
   */
  @Override
  public void injectDetailChaptersView(DetailChaptersView detailChaptersView) {
    // Forwards to the private helper, which supplies the data manager and the preferences.
    injectDetailChaptersView2(detailChaptersView);
  }

  private DetailChaptersView injectDetailChaptersView2(DetailChaptersView instance) {
    // The MangaController is set before the AppPreferences, so a null preferences value still
    // leaves the data manager in place.
    DetailChaptersViewInjector.setDataManager(instance, Preconditions.checkNotNull(serviceModule.getApplicationComponent(), "Cannot return null from a non-@Nullable component method"));
    DetailChaptersViewInjector.setPreferences(instance, Preconditions.checkNotNull(serviceModule.getPreferences(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * injectHomeView is the entry point for HomeView.
   */
  @Override
  public void injectHomeView(HomeView homeView) {
    // Forwards to the private helper, which supplies the EventBus and the MangaController.
    injectHomeView2(homeView);
  }

  private HomeView injectHomeView2(HomeView instance) {
    // EventBus first, then the MangaController as data manager.
    HomeViewInjector.setEventBus(instance, Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method"));
    HomeViewInjector.setDataManager(instance, Preconditions.checkNotNull(serviceModule.getApplicationComponent(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * injectSplashView is the entry point for SplashView, which is bound the same way as
   * SettingDetailsView.
   */
  @Override
  public void injectSplashView(SplashView splashView) {
    // Forwards to the private helper, which goes through SplashViewHelper.
    injectSplashView2(splashView);
  }

  private SplashView injectSplashView2(SplashView instance) {
    // SplashViewHelper.bindSource is handed only the MangaController from
    // getApplicationComponent().
    SplashViewHelper.bindSource(instance, Preconditions.checkNotNull(serviceModule.getApplicationComponent(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  @Override
  public DownloadsMangaPresenter getDownloadsMangaPresenter() {
    // The first call runs the presenter factory and every later call on this component returns
    // that same presenter; DoubleCheck guards the first creation against concurrent callers, so
    // two threads racing here still get one instance.
    return downloadsMangaPresenterProvider.get();
  }

  @Override
  public JobManager getJobManager() {
    // Like every getter below, this asks serviceModule on each call and keeps no copy, so the
    // result is whatever AppComponent returns at that moment, null-checked with the shared
    // message.
    return Preconditions.checkNotNull(serviceModule.getJobManager(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public EventBus getEventBus() {
    // Jobs, activities and views all receive their EventBus from the same serviceModule call used
    // here.
    return Preconditions.checkNotNull(serviceModule.getEventBus(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public Context getContext() {
    // The Context is injected only into MangaController among the shown helpers; other targets
    // reach it through this getter if at all.
    return Preconditions.checkNotNull(serviceModule.getContext(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public ApiService getApiService() {
    return Preconditions.checkNotNull(serviceModule.getApiService(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public MangaController getApplicationComponent() {
    // Returns a MangaController, the same object most view and activity helpers pass under data
    // manager, settings or app component names.
    return Preconditions.checkNotNull(serviceModule.getApplicationComponent(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public MangaModel getDataRepository() {
    // Returns the MangaModel that the job helpers pass under repository, database and store names.
    return Preconditions.checkNotNull(serviceModule.getDataRepository(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public AppPreferences getPreferences() {
    // Returns the AppPreferences instance that the helpers pass as settings, preferences, tracker,
    // store or session manager.
    return Preconditions.checkNotNull(serviceModule.getPreferences(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public ActivityTracker getActivityDependencies() {
    // Returns the ActivityTracker that injectMangaController2 also sets on the controller.
    return Preconditions.checkNotNull(serviceModule.getActivityDependencies(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public com.google.firebase.remoteconfig.FirebaseRemoteConfig getRemoteConfig() {
    // The Firebase Remote Config type is written fully qualified because it is not imported; this
    // getter follows the same fetch-and-check pattern as the others.
    return Preconditions.checkNotNull(serviceModule.getRemoteConfig(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public com.birbit.android.jobqueue.network.NetworkUtil getNetworkUtil() {
    // The job-queue NetworkUtil is also fully qualified and obtained the same way, with no caching
    // here.
    return Preconditions.checkNotNull(serviceModule.getNetworkUtil(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * Collects the two modules before construction. Nothing is reset by build(), so one Builder can
   * produce several components that share the same modules but each own a separate presenter
   * provider.
   */
  public static final class Builder {
    /**
     * Stays null until setServiceModule is called; build() rejects the Builder while it is null.
     */
    private AppComponent serviceModule;

    /**
     * Stays null until setActivityModule is called; build() checks it first.
     */
    private ActivityModule activityModule;

    private Builder() {
    }

    /**
     * activityModule is checked before serviceModule. When both are missing, the exception names
     * ActivityModule.
     */
    public UiComponent build() {
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (serviceModule == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      // Both fields are non-null at this point, which is what lets initialize copy them without
      // checks.
      return new DaggerUiComponent(this);
    }

    public Builder setServiceModule(AppComponent serviceModule) {
      // A null argument throws NullPointerException here, so the field can only be null if the
      // setter was never called; calling it twice keeps the later value.
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    public Builder setActivityModule(ActivityModule activityModule) {
      // Same rule as setServiceModule: null is rejected at once and the last non-null value passed
      // wins.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }
  }
}
