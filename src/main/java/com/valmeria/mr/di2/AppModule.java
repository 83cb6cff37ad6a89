/*
 * Builds and hands out app-wide objects for dependency injection. The constructor connects an
 * ActivityTracker to the App, starts Firebase and loads remote config defaults. Later getters
 * either return those stored instances or create a new object on each call. getJobManager and
 * getNetworkUtil share the networkUtil field: building a job manager sets it, and getNetworkUtil
 * starts a build through the component while it is still null. Jobs get their dependencies from
 * the component through the job manager's injector.
 */
package com.valmeria.mr.di2;

import android.app.Application;
import android.content.Context;

import com.valmeria.mr.App;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.event.DownloadState;
import com.valmeria.mr.job.BaseJob;
import com.valmeria.mr.model.MangaModel;
import com.valmeria.mr.settings.AppPreferences;
import com.valmeria.mr.view.activity.ActivityTracker;
import com.birbit.android.jobqueue.Job;
import com.google.firebase.FirebaseApp;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class AppModule {

    private final App app;
    /**
     * Created once in the constructor and returned by getActivityTracker, so every caller shares
     * it.
     */
    private ActivityTracker activityTracker;
    private com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;
    /**
     * Null until getJobManager runs, and overwritten by each later build.
     */
    private com.birbit.android.jobqueue.network.NetworkUtil networkUtil;

    public AppModule(App app) {
        this.app = app;
        activityTracker = new ActivityTracker();
        activityTracker.register(app);
        // The app must implement Application.ActivityLifecycleCallbacks, or this cast throws
        // ClassCastException.
        activityTracker.addCallbacks((Application.ActivityLifecycleCallbacks) app);
        // Must run before FirebaseRemoteConfig.getInstance(), which needs the default FirebaseApp
        // to exist.
        FirebaseApp.initializeApp(app);
        remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();
        remoteConfig.setConfigSettings(new com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder()
            .setDeveloperModeEnabled(false)
            .build());
        // These defaults answer remote config reads until fetched values are activated.
        remoteConfig.setDefaults(defaultRemoteConfigValues());
    }

    /**
     * Returns a fresh map of remote config defaults, keyed by parameter name.
     */
    private Map<String, Object> defaultRemoteConfigValues() {
        Map<String, Object> map = new HashMap<>();
        map.put("force_update_version_code", 0);
        map.put("apk_update_uri", "");
        map.put("api_url", "");
        map.put("api_sources_url", "");
        map.put("ga_tracking_id", "UA-00000000-0");
        map.put("default_manga_source_id", 1);
        map.put("facebook_page_url", "https://www.facebook.com/example-app");
        map.put("email_support", "support@app.example");
        map.put("version_code_limit", 0);
        map.put("ad_app_id", "");

        map.put("ad_enabled", true);
        map.put("ad_home_enabled", true);
        map.put("ad_home_ad_unit_id", "");
        map.put("ad_home_ad_height", 320);
        map.put("ad_home_config_1", "{}");
        map.put("ad_chapter_enabled", false);
        map.put("ad_chapter_ad_unit_id", "");
        map.put("ad_chapter_ad_height", 100);
        map.put("ad_chapter_config", "{}");
        map.put("ad_player_banner_enabled", false);
        map.put("ad_player_banner_ad_unit_id", "");
        map.put("ad_player_enabled", true);
        map.put("ad_player_ad_unit_id", "");
        map.put("ad_player_ad_height", 320);
        map.put("ad_player_config_1", "{}");

        // Because of the L suffix, 1800000 is boxed as a Long here but as an Integer for
        // sync_data_interval below.
        map.put("checksum_interval", 1800000L);
        map.put("maximum_image_size", 2560);
        map.put("sync_data_interval", 1800000);
        map.put("api_load_image_report_rule",
            "{\"enabled\":true,\"count\":5,\"percent\":0}");
        map.put("ad_fb_home_config", "{}");
        map.put("ad_fb_player_config", "{}");
        map.put("ad_fb_player_banner_config", "{}");
        map.put("ad_mopub_home_config", "{}");
        map.put("ad_mopub_player_config", "{}");
        map.put("ad_mopub_player_banner_config", "{}");

        map.put("api_checksum_key", "");
        // Evaluates to 104857600 (100 × 1024 × 1024), well within int range, so it is stored as an
        // Integer.
        map.put("downloads_minimum_available_storage", 100 * 1024 * 1024);
        map.put("downloads_enabled", false);
        map.put("downloads_allowed_sources", "");

        map.put("e45653aa", true);
        map.put("bd212c76", true);
        map.put("d52592af", true);
        map.put("sync_user_info_interval", 30000);
        return map;
    }

    public Context getContext() {
        return app;
    }

    public EventBus getEventBus() {
        return EventBus.getDefault();
    }

    /**
     * Each call builds a new job manager and replaces the stored networkUtil, so repeated calls do
     * not share one queue.
     */
    public com.birbit.android.jobqueue.JobManager getJobManager() {
        // Runs between 3 and 5 job consumers, and passes 60 to the library as the consumer
        // keep-alive.
        com.birbit.android.jobqueue.config.Configuration configuration = new com.birbit.android.jobqueue.config.Configuration.Builder(app)
            .consumerKeepAlive(60)
            .maxConsumerCount(5)
            .minConsumerCount(3)
            .injector(new com.birbit.android.jobqueue.di.DependencyInjector() {
                @Override
                public void inject(Job job) {
                    // Only BaseJob instances receive the app component; other Job types run
                    // without injection.
                    if (job instanceof BaseJob) {
                        ((BaseJob) job).inject(app.getComponent());
                    }
                }
            })
            .build();
        // Kept so that getNetworkUtil can return the same object this manager uses.
        networkUtil = configuration.getNetworkUtil();
        // Runs on every build, before the new JobManager is constructed.
        DownloadState.refresh(app);
        return new com.birbit.android.jobqueue.JobManager(configuration);
    }

    /**
     * getMangaController, getMangaModel and getPreferences each build a new object on every call.
     */
    public MangaController getMangaController() {
        return new MangaController(app.getComponent());
    }

    public MangaModel getMangaModel() {
        return new MangaModel(app);
    }

    public AppPreferences getPreferences() {
        return new AppPreferences(app);
    }

    public ActivityTracker getActivityTracker() {
        return activityTracker;
    }

    public com.google.firebase.remoteconfig.FirebaseRemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    /**
     * Returns a new instance on each call.
     */
    public com.google.firebase.e getHttpClient() {
        return new com.google.firebase.e();
    }

    /**
     * If no job manager has been built, building the component's one fills networkUtil.
     */
    public com.birbit.android.jobqueue.network.NetworkUtil getNetworkUtil() {
        // The network util is only set up while the job manager is being built
        if (networkUtil == null) {
            app.getComponent().getJobManager();
        }
        return networkUtil;
    }
}
