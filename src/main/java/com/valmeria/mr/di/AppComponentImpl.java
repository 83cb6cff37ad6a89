/*
 * Creates one shared instance of each app-wide dependency on first use and hands those instances
 * out, either through getters or by filling in the controller and background job objects that
 * callers pass in. Setup runs in a fixed order: Builder.build checks that appModule is set and
 * supplies a default API module, then the constructor runs initialize, which wraps each factory in
 * DoubleCheck. Every inject method calls static injector setters, and each setter argument comes
 * from a get() on one of the provider fields. Those fields are the only state here, so every
 * getter and injection on one component sees the same objects.
 */
package com.valmeria.mr.di;

import android.content.Context;

import com.valmeria.mr.api.ApiService;
import com.valmeria.mr.cache.MangaControllerInjector;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.di2.ActivityTrackerFactory;
import com.valmeria.mr.di2.AppModule;
import com.valmeria.mr.di2.ContextFactory;
import com.valmeria.mr.di2.MangaControllerFactory;
import com.valmeria.mr.di2.EventBusFactory;
import com.valmeria.mr.di2.HttpClientFactory;
import com.valmeria.mr.di2.JobManagerFactory;
import com.valmeria.mr.di2.NetworkUtilFactory;
import com.valmeria.mr.di2.PreferencesFactory;
import com.valmeria.mr.di2.RemoteConfigFactory;
import com.valmeria.mr.di2.MangaModelFactory;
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
import com.valmeria.mr.view.activity.ActivityTracker;
import com.birbit.android.jobqueue.JobManager;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import org.greenrobot.eventbus.EventBus;

/**
 * Component for the project.
 */
public final class AppComponentImpl implements AppComponent {

    /**
     * Each provider field is assigned exactly once, inside initialize during construction. After
     * that it is only read, so the fields are never null once the component is returned from
     * build().
     */
    private Provider<Context> contextProvider;
    /**
     * Read only in initialize as input to the API service factory. No getter or injector calls
     * get() on it directly.
     */
    private Provider<com.google.firebase.e> httpClientProvider;
    private Provider<JobManager> jobManagerProvider;
    private Provider<EventBus> eventBusProvider;
    private Provider<ApiService> apiServiceProvider;
    /**
     * Only the getter and the job injectors read this provider. injectMangaController does not use
     * it and fills whatever instance the caller passes.
     */
    private Provider<MangaController> mangaControllerProvider;
    private Provider<MangaModel> mangaModelProvider;
    private Provider<AppPreferences> preferencesProvider;
    private Provider<ActivityTracker> activityTrackerProvider;
    private Provider<com.google.firebase.remoteconfig.FirebaseRemoteConfig> remoteConfigProvider;
    private Provider<com.birbit.android.jobqueue.network.NetworkUtil> networkUtilProvider;

    /**
     * Only reachable through Builder.build, which guarantees appModule is non-null and apiModule
     * has a value before initialize reads them.
     */
    private AppComponentImpl(Builder builder) {
        initialize(builder);
    }

    /**
     * Each call returns a new builder. Components built from separate builders have separate
     * providers, so they share no instances.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Every provider is wrapped in DoubleCheck, so each binding is created lazily on first get()
     * and then the same instance is returned for the life of this component. The one exception is
     * the API service, which reads the HTTP client provider at construction. Apart from that,
     * assignment order only matters when one factory takes another provider as input.
     */
    private void initialize(final Builder builder) {
        // DoubleCheck locks around the first get(), so two threads asking at once still receive
        // one instance.
        this.jobManagerProvider = DoubleCheck.provider(JobManagerFactory.create(builder.appModule));
        this.eventBusProvider = DoubleCheck.provider(EventBusFactory.create(builder.appModule));
        this.contextProvider = DoubleCheck.provider(ContextFactory.create(builder.appModule));
        this.httpClientProvider = DoubleCheck.provider(HttpClientFactory.create(builder.appModule));
        // The API service is built from the API module and the HTTP client provider, not
        // from appModule. So httpClientProvider must be assigned before this line; moving it below
        // would pass a null provider into the factory.
        this.apiServiceProvider = DoubleCheck.provider(com.google.firebase.b_2.b(
                builder.apiModule, httpClientProvider));

        // These five factories take only appModule, so swapping any two of these lines leaves
        // behaviour unchanged. Only the API service line above depends on an earlier assignment.
        this.mangaControllerProvider = DoubleCheck.provider(MangaControllerFactory.create(builder.appModule));
        this.mangaModelProvider = DoubleCheck.provider(MangaModelFactory.create(builder.appModule));
        this.preferencesProvider = DoubleCheck.provider(PreferencesFactory.create(builder.appModule));
        this.activityTrackerProvider = DoubleCheck.provider(ActivityTrackerFactory.create(builder.appModule));
        this.remoteConfigProvider = DoubleCheck.provider(RemoteConfigFactory.create(builder.appModule));
        this.networkUtilProvider = DoubleCheck.provider(NetworkUtilFactory.create(builder.appModule));
    }

    /**
     * Injects directly into the given instance and returns that same instance. Each setter
     * triggers get() on its provider, so the first injection may construct the underlying
     * singletons.
     */
    private MangaController injectMangaController3(MangaController instance) {
        // The controller receives six dependencies. The API service, remote config and network
        // util are not injected into it.
        MangaControllerInjector.setJobManager(instance, jobManagerProvider.get());
        MangaControllerInjector.setContext(instance, contextProvider.get());
        MangaControllerInjector.setEventBus(instance, eventBusProvider.get());
        // The setter named for a data repository receives MangaModel, the same object
        // getDataRepository returns.
        MangaControllerInjector.setDataRepository(instance, mangaModelProvider.get());
        MangaControllerInjector.setPreferences(instance, preferencesProvider.get());
        MangaControllerInjector.setActivityTracker(instance, activityTrackerProvider.get());
        return instance;
    }

    /**
     * AuthJob receives the shared MangaController from mangaControllerProvider. Jobs and
     * getApplicationComponent therefore see one instance per component, not a fresh one per job.
     */
    private AuthJob injectAuthJob3(AuthJob instance) {
        AuthJobInjector.injectEventBus(instance, eventBusProvider.get());
        AuthJobInjector.injectApiService(instance, apiServiceProvider.get());
        AuthJobInjector.injectUserPrefs(instance, preferencesProvider.get());
        // The setter named for ad preferences receives the MangaController, while AppPreferences
        // goes to the user-prefs setter on the line above.
        AuthJobInjector.injectAdsPrefs(instance, mangaControllerProvider.get());
        return instance;
    }

    /**
     * Receives the same JobManager that getJobManager returns, alongside the API service and
     * MangaModel.
     */
    private CheckSumJob injectCheckSumJob3(CheckSumJob instance) {
        CheckSumJobInjector.injectEventBus(instance, eventBusProvider.get());
        CheckSumJobInjector.injectApiService(instance, apiServiceProvider.get());
        CheckSumJobInjector.injectMangaRepository(instance, mangaModelProvider.get());
        CheckSumJobInjector.injectJobManager(instance, jobManagerProvider.get());
        return instance;
    }

    /**
     * Only the event bus is injected. No repository, preferences or API service reaches this job
     * or DeletedAllDownloadsJob below.
     */
    private CleanUpDownloadsJob injectCleanUpDownloadsJob3(CleanUpDownloadsJob instance) {
        CleanUpDownloadsJobInjector.injectEventBus(instance, eventBusProvider.get());
        return instance;
    }

    private DeletedAllDownloadsJob injectDeletedAllDownloadsJob3(DeletedAllDownloadsJob instance) {
        DeletedAllDownloadsJobInjector.injectEventBus(instance, eventBusProvider.get());
        return instance;
    }

    private DownloadMangaJob injectDownloadMangaJob3(DownloadMangaJob instance) {
        DownloadMangaJobInjector.setEventBus(instance, eventBusProvider.get());
        // The download tracker setter receives AppPreferences, and the next line passes MangaModel
        // as the downloads repository.
        DownloadMangaJobInjector.setDownloadTracker(instance, preferencesProvider.get());
        DownloadMangaJobInjector.setDownloadsRepository(instance, mangaModelProvider.get());
        DownloadMangaJobInjector.setJobManager(instance, jobManagerProvider.get());
        // Same MangaController instance that getApplicationComponent returns, so state changed by
        // this job is visible through that getter.
        DownloadMangaJobInjector.setMangaController(instance, mangaControllerProvider.get());
        return instance;
    }

    private GetDownloadedChaptersJob injectGetDownloadedChaptersJob3(GetDownloadedChaptersJob instance) {
        GetDownloadedChaptersJobInjector.setEventBus(instance, eventBusProvider.get());
        GetDownloadedChaptersJobInjector.setRepository(instance, mangaModelProvider.get());
        return instance;
    }

    /**
     * GetMangaChaptersJob, GetMangaJob and GetMangaPagesJob take the same three dependencies in
     * the same order. GetMangaSourcesJob adds the JobManager.
     */
    private GetMangaChaptersJob injectGetMangaChaptersJob3(GetMangaChaptersJob instance) {
        GetMangaChaptersJobInjector.setEventBus(instance, eventBusProvider.get());
        GetMangaChaptersJobInjector.setApiService(instance, apiServiceProvider.get());
        GetMangaChaptersJobInjector.setRepository(instance, mangaModelProvider.get());
        return instance;
    }

    private GetMangaJob injectGetMangaJob3(GetMangaJob instance) {
        GetMangaJobInjector.setEventBus(instance, eventBusProvider.get());
        GetMangaJobInjector.setApiService(instance, apiServiceProvider.get());
        GetMangaJobInjector.setRepository(instance, mangaModelProvider.get());
        return instance;
    }

    private GetMangaPagesJob injectGetMangaPagesJob3(GetMangaPagesJob instance) {
        GetMangaPagesJobInjector.setEventBus(instance, eventBusProvider.get());
        GetMangaPagesJobInjector.setApiService(instance, apiServiceProvider.get());
        GetMangaPagesJobInjector.setRepository(instance, mangaModelProvider.get());
        return instance;
    }

    private GetMangaSourcesJob injectGetMangaSourcesJob3(GetMangaSourcesJob instance) {
        GetMangaSourcesJobInjector.setEventBus(instance, eventBusProvider.get());
        GetMangaSourcesJobInjector.setApiService(instance, apiServiceProvider.get());
        GetMangaSourcesJobInjector.setRepository(instance, mangaModelProvider.get());
        GetMangaSourcesJobInjector.setJobManager(instance, jobManagerProvider.get());
        return instance;
    }

    private GetMoreSettingsJob injectGetMoreSettingsJob3(GetMoreSettingsJob instance) {
        GetMoreSettingsJobInjector.setEventBus(instance, eventBusProvider.get());
        GetMoreSettingsJobInjector.setApiService(instance, apiServiceProvider.get());
        // The database setter receives MangaModel, the same object the Get jobs above receive as
        // their repository.
        GetMoreSettingsJobInjector.setDatabase(instance, mangaModelProvider.get());
        GetMoreSettingsJobInjector.setMangaController(instance, mangaControllerProvider.get());
        return instance;
    }

    /**
     * Here AppPreferences (preferencesProvider) is passed as the download store, while MangaModel is
     * passed as the session. Keep this mapping if the injector signatures change.
     */
    private RemoveDownloadRequestJob injectRemoveDownloadRequestJob3(RemoveDownloadRequestJob instance) {
        RemoveDownloadRequestJobInjector.setEventBus(instance, eventBusProvider.get());
        RemoveDownloadRequestJobInjector.setDatabase(instance, mangaModelProvider.get());
        RemoveDownloadRequestJobInjector.setDownloadsStore(instance, preferencesProvider.get());
        return instance;
    }

    private RemoveMangaReadingInfoJob injectRemoveMangaReadingInfoJob3(RemoveMangaReadingInfoJob instance) {
        RemoveMangaReadingInfoJobInjector.setEventBus(instance, eventBusProvider.get());
        RemoveMangaReadingInfoJobInjector.setDatabase(instance, mangaModelProvider.get());
        return instance;
    }

    private ReportMangaJob injectReportMangaJob3(ReportMangaJob instance) {
        ReportMangaJobInjector.setEventBus(instance, eventBusProvider.get());
        ReportMangaJobInjector.setApiService(instance, apiServiceProvider.get());
        ReportMangaJobInjector.setDatabase(instance, mangaModelProvider.get());
        // The auth store setter receives AppPreferences, the same object AuthJob gets as user
        // prefs.
        ReportMangaJobInjector.setAuthStore(instance, preferencesProvider.get());
        return instance;
    }

    /**
     * Uses the same mapping as the remove and save download request jobs: event bus, MangaModel as
     * database and AppPreferences as downloads store.
     */
    private SaveDownloadQueueJob injectSaveDownloadQueueJob3(SaveDownloadQueueJob instance) {
        SaveDownloadQueueJobInjector.setEventBus(instance, eventBusProvider.get());
        SaveDownloadQueueJobInjector.setDatabase(instance, mangaModelProvider.get());
        SaveDownloadQueueJobInjector.setDownloadsStore(instance, preferencesProvider.get());
        return instance;
    }

    private SaveDownloadRequestJob injectSaveDownloadRequestJob3(SaveDownloadRequestJob instance) {
        SaveDownloadRequestJobInjector.setEventBus(instance, eventBusProvider.get());
        SaveDownloadRequestJobInjector.setDatabase(instance, mangaModelProvider.get());
        SaveDownloadRequestJobInjector.setDownloadsStore(instance, preferencesProvider.get());
        return instance;
    }

    private SaveMangaReadingInfoJob injectSaveMangaReadingInfoJob3(SaveMangaReadingInfoJob instance) {
        SaveMangaReadingInfoJobInjector.setEventBus(instance, eventBusProvider.get());
        SaveMangaReadingInfoJobInjector.setDatabase(instance, mangaModelProvider.get());
        return instance;
    }

    private SaveMangaWatchLaterJob injectSaveMangaWatchLaterJob3(SaveMangaWatchLaterJob instance) {
        SaveMangaWatchLaterJobInjector.setEventBus(instance, eventBusProvider.get());
        // MangaModel goes to the setter named for a manga repository. The reading-info jobs above
        // pass the same object to a database setter.
        SaveMangaWatchLaterJobInjector.setMangaRepository(instance, mangaModelProvider.get());
        return instance;
    }

    private SyncDataJob injectSyncDataJob3(SyncDataJob instance) {
        SyncDataJobInjector.setEventBus(instance, eventBusProvider.get());
        SyncDataJobInjector.setApiService(instance, apiServiceProvider.get());
        // The session manager setter receives AppPreferences, the same object passed to download
        // and auth setters elsewhere.
        SyncDataJobInjector.setSessionManager(instance, preferencesProvider.get());
        SyncDataJobInjector.setMangaController(instance, mangaControllerProvider.get());
        return instance;
    }

    /**
     * Only the event bus and MangaModel are injected, with MangaModel passed as the download
     * repository.
     */
    private VerifyDownloadsJob injectVerifyDownloadsJob3(VerifyDownloadsJob instance) {
        VerifyDownloadsJobInjector.setEventBus(instance, eventBusProvider.get());
        VerifyDownloadsJobInjector.setDownloadRepository(instance, mangaModelProvider.get());
        return instance;
    }

    /**
     * Each public inject method delegates to its private helper and discards the returned
     * instance. The argument is changed in place, so the caller keeps using the object it passed.
     */
    @Override
    public void injectMangaController(MangaController base) {
        injectMangaController3(base);
    }

    @Override
    public void injectAuthJob(AuthJob job) {
        injectAuthJob3(job);
    }

    @Override
    public void injectCheckSumJob(CheckSumJob job) {
        injectCheckSumJob3(job);
    }

    @Override
    public void injectCleanUpDownloadsJob(CleanUpDownloadsJob job) {
        injectCleanUpDownloadsJob3(job);
    }

    @Override
    public void injectDeletedAllDownloadsJob(DeletedAllDownloadsJob job) {
        injectDeletedAllDownloadsJob3(job);
    }

    @Override
    public void injectDownloadMangaJob(DownloadMangaJob job) {
        injectDownloadMangaJob3(job);
    }

    @Override
    public void injectGetDownloadedChaptersJob(GetDownloadedChaptersJob job) {
        injectGetDownloadedChaptersJob3(job);
    }

    @Override
    public void injectGetMangaChaptersJob(GetMangaChaptersJob job) {
        injectGetMangaChaptersJob3(job);
    }

    @Override
    public void injectGetMangaJob(GetMangaJob job) {
        injectGetMangaJob3(job);
    }

    @Override
    public void injectGetMangaPagesJob(GetMangaPagesJob job) {
        injectGetMangaPagesJob3(job);
    }

    @Override
    public void injectGetMangaSourcesJob(GetMangaSourcesJob job) {
        injectGetMangaSourcesJob3(job);
    }

    @Override
    public void injectGetMoreSettingsJob(GetMoreSettingsJob job) {
        injectGetMoreSettingsJob3(job);
    }

    @Override
    public void injectRemoveDownloadRequestJob(RemoveDownloadRequestJob job) {
        injectRemoveDownloadRequestJob3(job);
    }

    @Override
    public void injectRemoveMangaReadingInfoJob(RemoveMangaReadingInfoJob job) {
        injectRemoveMangaReadingInfoJob3(job);
    }

    @Override
    public void injectReportMangaJob(ReportMangaJob job) {
        injectReportMangaJob3(job);
    }

    @Override
    public void injectSaveDownloadQueueJob(SaveDownloadQueueJob job) {
        injectSaveDownloadQueueJob3(job);
    }

    @Override
    public void injectSaveDownloadRequestJob(SaveDownloadRequestJob job) {
        injectSaveDownloadRequestJob3(job);
    }

    @Override
    public void injectSaveMangaReadingInfoJob(SaveMangaReadingInfoJob job) {
        injectSaveMangaReadingInfoJob3(job);
    }

    @Override
    public void injectSaveMangaWatchLaterJob(SaveMangaWatchLaterJob job) {
        injectSaveMangaWatchLaterJob3(job);
    }

    @Override
    public void injectSyncDataJob(SyncDataJob job) {
        injectSyncDataJob3(job);
    }

    @Override
    public void injectVerifyDownloadsJob(VerifyDownloadsJob job) {
        injectVerifyDownloadsJob3(job);
    }

    /**
     * Every getter calls get() on a DoubleCheck provider, so the first call creates the instance
     * and later calls return that same object.
     */
    @Override
    public JobManager getJobManager() {
        return jobManagerProvider.get();
    }

    @Override
    public EventBus getEventBus() {
        return eventBusProvider.get();
    }

    @Override
    public Context getContext() {
        return contextProvider.get();
    }

    /**
     * Returns the instance that AuthJob, CheckSumJob, ReportMangaJob, SyncDataJob and the Get jobs
     * that take an API service also receive.
     */
    @Override
    public ApiService getApiService() {
        return apiServiceProvider.get();
    }

    /**
     * Returns the MangaController that AuthJob, DownloadMangaJob, GetMoreSettingsJob and
     * SyncDataJob also receive, so all five callers share one object.
     */
    @Override
    public MangaController getApplicationComponent() {
        return mangaControllerProvider.get();
    }

    @Override
    public MangaModel getDataRepository() {
        return mangaModelProvider.get();
    }

    @Override
    public AppPreferences getPreferences() {
        return preferencesProvider.get();
    }

    /**
     * Same ActivityTracker instance that injectMangaController passes to the controller.
     */
    @Override
    public ActivityTracker getActivityDependencies() {
        return activityTrackerProvider.get();
    }

    /**
     * This getter is the only reader of remoteConfigProvider, so the remote config object is
     * created on the first call here and never by an injection. The same holds for network util
     * below.
     */
    @Override
    public com.google.firebase.remoteconfig.FirebaseRemoteConfig getRemoteConfig() {
        return remoteConfigProvider.get();
    }

    @Override
    public com.birbit.android.jobqueue.network.NetworkUtil getNetworkUtil() {
        return networkUtilProvider.get();
    }

    /**
     * Only appModule has a setter. The API module can never be supplied from outside, so
     * build() always uses its own default instance.
     */
    public static final class Builder {
        /**
         * Required. If it stays null, build() throws before any provider is created.
         */
        private AppModule appModule;
        /**
         * Starts null and is only filled in by build(), because no setter writes it.
         */
        private com.google.firebase.a_2 apiModule;

        /**
         * Private, so Builder instances come only from AppComponentImpl.builder().
         */
        private Builder() {
        }

        /**
         * Fails fast with IllegalStateException when appModule was never set, because every
         * factory in initialize reads builder.appModule. The API module is optional and gets
         * a default instance when absent.
         */
        public AppComponent build() {
            if (appModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }
            // The default is stored on the builder itself. Calling build() a second time therefore
            // reuses this module object, although the second component gets its own providers and
            // instances.
            if (apiModule == null) {
                this.apiModule = new com.google.firebase.a_2();
            }
            // initialize reads both modules immediately. Calling appModule(...) on this builder
            // after build() does not change a component that was already returned.
            return new AppComponentImpl(this);
        }

        /**
         * Returns the same builder so calls can be chained. Calling it twice keeps only the last
         * module.
         */
        public Builder appModule(AppModule appModule) {
            // checkNotNull throws NullPointerException at once on null, so this setter never
            // stores null. The IllegalStateException in build() only covers a setter that was
            // never called.
            this.appModule = Preconditions.checkNotNull(appModule);
            return this;
        }
    }
}
