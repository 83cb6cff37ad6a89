/*
 * Sets up process-wide services at startup and requests data sync as activities come to the front.
 * onCreate builds the dependency component first, then crash reporting, the Realm database,
 * logging, analytics, the Fresco image pipeline, fonts and notification channels. The activity
 * callbacks read the signed-in flag and the stored sync times from the component's preferences.
 * They ask the application component for a sync when a stored time is older than an interval taken
 * from remote config.
 */
package com.valmeria.mr;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.di.AppComponentImpl;
import com.valmeria.mr.di2.AppModule;
import com.valmeria.mr.model.MangaRealmMigration;
import com.valmeria.mr.settings.CustomPoolFactory;
import com.valmeria.mr.util.AppVersionPrefs;
import com.valmeria.mr.util.CacheStatsHelper;
import com.valmeria.mr.util.GoogleAnalyticsHelper;
import com.valmeria.mr.view.activity.MainActivity;
import com.bridedex.core.typeface.FontManager;
import com.crashlytics.android.Crashlytics;
import com.facebook.common.internal.Suppliers;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import vn.dorvemex.core.AppContextHolder;
import vn.dorvemex.core.util.LogConfig;

public class App extends AppContextHolder implements Application.ActivityLifecycleCallbacks {
	/**
	 * Built in onCreate. The activity callbacks and getComponent depend on it, which works because
	 * Application.onCreate runs before any activity is created.
	 */
	private AppComponent component;
	private Activity currentActivity;

	public AppComponent getComponent() {
		return component;
	}

	public void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}

	@TargetApi(Build.VERSION_CODES.O)
	protected void createNotificationChannels() {
		// NotificationChannel exists only from API 26, so older devices get no channels.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return;
		}

		// ids, names and importances are parallel arrays matched by index. The loop is bounded by
		// ids.length, so a shorter names or importances array would throw.
		String[] ids = {
				"notification_channel_app",
				"notification_channel_importance",
				"notification_channel_updated_chapters",
				"notification_channel_downloads_progress",
				"notification_channel_downloads_status"
		};
		int[] names = {
				R.string.notification_channel_app,
				R.string.notification_channel_importance,
				R.string.notification_channel_updated_chapters,
				R.string.notification_channel_downloads_progress,
				R.string.notification_channel_downloads_status
		};
		int[] importances = {
				NotificationManager.IMPORTANCE_DEFAULT,
				NotificationManager.IMPORTANCE_HIGH,
				NotificationManager.IMPORTANCE_DEFAULT,
				NotificationManager.IMPORTANCE_LOW,
				NotificationManager.IMPORTANCE_HIGH
		};

		List<NotificationChannel> channels = new ArrayList<>();

		for (int i = 0; i < ids.length; i++) {
			channels.add(new NotificationChannel(ids[i], getString(names[i]), importances[i]));
		}

		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (manager != null) {
			// Creating a channel whose id already exists does not change its importance, so edits
			// to the importances array affect only channels not yet created on the device.
			manager.createNotificationChannels(channels);
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
		if (activity instanceof MainActivity) {
			component.getApplicationComponent().requestSyncData(14, 1000L, "MainActivity created");
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {
		// Signed-out users trigger nothing. For signed-in users the job is scheduled on every
		// resume, including activities outside the four names matched below.
		if (component.getPreferences().isSignedIn()) {
			String className = activity.getClass().getName();
			// The match uses contains on the fully qualified class name, so any class whose name
			// includes one of these substrings also qualifies.
			if (!TextUtils.isEmpty(className) && (className.contains("MainActivity") || className.contains("PlayerActivity") ||
					className.contains("SettingsActivity") || className.contains("AccountSyncActivity"))) {
				// Both intervals are compared with elapsed milliseconds. A stored time of 0, the
				// default on a fresh install, makes the elapsed value the whole current epoch
				// time, so the full request is sent. With an interval of 3600000 and a last full
				// sync 1800000 ms ago, the check fails and control falls through to the user-info
				// check.
				if ((System.currentTimeMillis() - component.getPreferences().getSyncAllTime()) > FirebaseRemoteConfig.getInstance().getLong("sync_data_interval")) {
					component.getApplicationComponent().requestSyncData(14, 1000L, activity.getClass().getName() + " resumed");
				} else if ((System.currentTimeMillis() - component.getPreferences()
						.getSyncUserInfoTime()) > FirebaseRemoteConfig.getInstance().getLong("sync_user_info_interval")) {
					component.getApplicationComponent().requestSyncData(2, 1000L, activity.getClass().getName() + " resumed");
				}
			}

			component.getApplicationComponent().scheduleSyncDataJob();
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onCreate() {
		super.onCreate();
		component = AppComponentImpl.builder().appModule(new AppModule(this)).build();

		Fabric.with(this, new Crashlytics());

		// Realm must be initialised before the default configuration is set or any Realm is
		// opened.
		Realm.init(this);

		// Realm runs MangaRealmMigration when a stored database has a schema version lower than 4,
		// so raising this number needs matching migration steps.
		RealmConfiguration realmConfig = new RealmConfiguration.Builder().schemaVersion(4).migration(new MangaRealmMigration()).build();
		Realm.setDefaultConfiguration(realmConfig);

		LogConfig.configure(getString(R.string.app_name), false);
		AppVersionPrefs.saveAppVersion(this, 2018061305);

		GoogleAnalyticsHelper.init(this, "UA-00000000-0");

		// Each timeout is 60 * 1000 ms, which is 60 seconds, on the OkHttp client built only for
		// image loading.
		ImagePipelineConfig.Builder configbuilder = OkHttpImagePipelineConfigFactory.newBuilder(this, new OkHttpClient.Builder()
				.readTimeout(60 * 1000L, TimeUnit.MILLISECONDS)
				.writeTimeout(60 * 1000L, TimeUnit.MILLISECONDS)
				.connectTimeout(60 * 1000L, TimeUnit.MILLISECONDS)
				.addInterceptor(new com.google.firebase.f(this))
				.build()
		)
				.setMainDiskCacheConfig(CacheStatsHelper.buildMainDiskCache(this, 17179869184L))
				.setSmallImageDiskCacheConfig(CacheStatsHelper.buildSmallDiskCache(this, 104857600L))
				.setImageCacheStatsTracker(CacheStatsHelper.createMemoryCacheListener(this))
				.experiment()
				.setSuppressBitmapPrefetchingSupplier(Suppliers.BOOLEAN_TRUE);
		// SafeBitmapPool targets Lollipop, so older devices keep Fresco's default pool factory.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			PoolConfig poolConfig = PoolConfig.newBuilder().build();
			configbuilder.setPoolFactory(new CustomPoolFactory(poolConfig));
		}

		configbuilder.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
		configbuilder.setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER);
		// Fresco must be initialised before any image view or pipeline call uses it.
		Fresco.initialize(this, configbuilder.build());

		FontManager.init(this);

		createNotificationChannels();

		getComponent().getApplicationComponent().getRemoteConfig();
	}

	@Override
	public void onTerminate() {
		FontManager.reset();
		super.onTerminate();
		component.getActivityDependencies().detach(this);
	}

}
