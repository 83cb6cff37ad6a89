/*
 * Stores user settings and sync bookkeeping in the private SharedPreferences file app_cfg, with a
 * getter and setter per key. Getters return a fixed default when a key was never written. Setters
 * write with apply, so later getters see the new value at once while the disk write happens in the
 * background. A few values mix in remote config, and lastCheckTime lives only in memory.
 */
package com.valmeria.mr.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.valmeria.mr.App;
import com.valmeria.mr.api.vo.AuthBody;
import com.valmeria.mr.codec.SeededStringDecoder;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

public class AppPreferences {
	/**
	 * Computed once, when the class is loaded, by SeededStringDecoder from the five fixed seeds.
	 */
	public static String decodedValue = new SeededStringDecoder(new long[]{6343585003019883562L, 5731642721535348698L,
			3131348099968642623L, -7376173633883640123L, -2097983357345072715L}).toString();
	/**
	 * Static and null until a caller assigns it; nothing in this class sets it.
	 */
	public static String cipherKey;

	private final Context context;
	private final SharedPreferences preferences;
	private final Gson gson;
	/**
	 * Not persisted: it starts at 0 for each new AppPreferences instance and is lost when the
	 * process ends.
	 */
	private long lastCheckTime;

	public AppPreferences(App application) {
		context = application;
		// Every instance gets the same underlying file and cached map for app_cfg, so a value
		// written through one instance is read by the others.
		preferences = context.getSharedPreferences("app_cfg", Context.MODE_PRIVATE);
		gson = new Gson();
	}

	/**
	 * Returns null both when nothing is stored and when the stored text fails to parse as
	 * AuthBody.
	 */
	public AuthBody getAuthInfo() {
		String rawAuthBody = preferences.getString("auth_info", "");
		if (!TextUtils.isEmpty(rawAuthBody)) {
			try {
				return gson.fromJson(rawAuthBody, AuthBody.class);
			}
			catch (Exception e) {
				// ignore
			}
		}
		return null;
	}

	public void setAuthInfo(AuthBody authInfo) {
		// Gson writes null as the text null, which getAuthInfo parses back to null, so passing
		// null clears the stored auth info in effect.
		preferences.edit().putString("auth_info", gson.toJson(authInfo)).apply();
	}

	public boolean isSignedIn() {
		// Defaults to false. App reads it on each activity resume to decide whether to request any
		// sync.
		return preferences.getBoolean("signed_in", false);
	}

	public void setSignedIn(boolean value) {
		preferences.edit().putBoolean("signed_in", value).apply();
	}

	public boolean isNavSelectSourceHintShowed() {
		return preferences.getBoolean("nav_select_source_hint_showed", false);
	}

	public void setNavSelectSourceHintShowed(boolean value) {
		preferences.edit().putBoolean("nav_select_source_hint_showed", value).apply();
	}

	public String getFcmDataMessageAlert() {
		return preferences.getString("fcm_data_message_alert", null);
	}

	public void setFcmDataMessageAlert(String content) {
		// Null removes the key, so getFcmDataMessageAlert then returns its null default rather
		// than an empty string.
		if (content == null) {
			preferences.edit().remove("fcm_data_message_alert").apply();
		} else {
			preferences.edit().putString("fcm_data_message_alert", content).apply();
		}
	}

	public boolean isFcmRegisteredTokenOnServer() {
		return preferences.getBoolean("fcm_registered_token_on_server", false);
	}

	public void setFcmRegisteredTokenOnServer(boolean value) {
		preferences.edit().putBoolean("fcm_registered_token_on_server", value).apply();
	}

	public boolean isSyncFavoriteEnabled() {
		// Both sync switches read as enabled until they are explicitly set to false.
		return preferences.getBoolean("sync_favorite_enabled", true);
	}

	public void setSyncFavoriteEnabled(boolean value) {
		preferences.edit().putBoolean("sync_favorite_enabled", value).apply();
	}

	public long getSyncFavoriteTime() {
		return preferences.getLong("sync_favorite_time", 0);
	}

	public void setSyncFavoriteTime(long value) {
		preferences.edit().putLong("sync_favorite_time", value).apply();
	}

	public boolean isSyncRecentlyEnabled() {
		return preferences.getBoolean("sync_recently_enabled", true);
	}

	public void setSyncRecentlyEnabled(boolean value) {
		preferences.edit().putBoolean("sync_recently_enabled", value).apply();
	}

	public long getSyncRecentlyTime() {
		return preferences.getLong("sync_recently_time", 0);
	}

	public void setSyncRecentlyTime(long value) {
		preferences.edit().putLong("sync_recently_time", value).apply();
	}

	public long getSyncAllTime() {
		// Defaults to 0. App.onActivityResumed subtracts this time from the current time, so a 0
		// looks older than any realistic interval.
		return preferences.getLong("sync_all_time", 0);
	}

	public void setSyncAllTime(long value) {
		preferences.edit().putLong("sync_all_time", value).apply();
	}

	public long getSyncUserInfoTime() {
		// App checks this time only when the full-sync time is still within its own interval.
		return preferences.getLong("sync_user_info_time", 0);
	}

	public void setSyncUserInfoTime(long value) {
		preferences.edit().putLong("sync_user_info_time", value).apply();
	}

	public int getLastSelectedSourceId() {
		return preferences.getInt("last_selected_source_id", 0);
	}

	public void setLastSelectedSourceId(int value) {
		preferences.edit().putInt("last_selected_source_id", value).apply();
	}

	public String getLastSelectedSourceLanguage() {
		return preferences.getString("last_selected_source_language", "");
	}

	public void setLastSelectedSourceLanguage(String value) {
		preferences.edit().putString("last_selected_source_language", value).apply();
	}

	public boolean isNeedTrackReadingMode() {
		return preferences.getBoolean("need_track_reading_mode", true);
	}

	public void setNeedTrackReadingMode(boolean value) {
		preferences.edit().putBoolean("need_track_reading_mode", value).apply();
	}

	public long getChecksumInterval() {
		// A locally stored interval wins. The remote config checksum_interval is used only while
		// this key has never been written, and it is read fresh on each call.
		return preferences.getLong("checksum_interval", FirebaseRemoteConfig.getInstance()
				.getLong("checksum_interval"));
	}

	public void setChecksumInterval(long value) {
		preferences.edit().putLong("checksum_interval", value).apply();
	}

	public boolean isShowReadingDirectionHint() {
		return preferences.getBoolean("show_reading_direction_hint", true);
	}

	public void setShowReadingDirectionHint(boolean value) {
		preferences.edit().putBoolean("show_reading_direction_hint", value).apply();
	}

	public int getReadingDirection() {
		return preferences.getInt("reading_direction", 0);
	}

	public void setReadingDirection(int value) {
		preferences.edit().putInt("reading_direction", value).apply();
	}

	public boolean isNavMenuHintShowed() {
		return preferences.getBoolean("nav_menu_hint_showed", false);
	}

	public void setNavMenuHintShowed(boolean value) {
		preferences.edit().putBoolean("nav_menu_hint_showed", value).apply();
	}

	public int getReadingMode() {
		return preferences.getInt("reading_mode", 0);
	}

	public void setReadingMode(int value) {
		preferences.edit().putInt("reading_mode", value).apply();
	}

	public long getLastCheckTime() {
		return lastCheckTime;
	}

	public void setLastCheckTime(long lastCheckTime) {
		// Changes only this instance; nothing is written to preferences.
		this.lastCheckTime = lastCheckTime;
	}

	public long getLastReadingTime() {
		return preferences.getLong("last_reading_time", 0);
	}

	public void setLastReadingTime(long value) {
		preferences.edit().putLong("last_reading_time", value).apply();
	}

	public int getDownloadsNetworkType() {
		// Defaults to 2 when never written, unlike the other int keys here, which default to 0.
		return preferences.getInt("downloads_network_type", 2);
	}

	public void setDownloadsNetworkType(int value) {
		preferences.edit().putInt("downloads_network_type", value).apply();
	}

	public boolean isDownloadsPaused() {
		return preferences.getBoolean("downloads_paused", false);
	}

	public void setDownloadsPaused(boolean value) {
		preferences.edit().putBoolean("downloads_paused", value).apply();
	}

	public boolean isAutoNewChapters() {
		// Shares the key downloads_auto_new_chapters with setDownloadsAutoNewChapters, even though
		// the method names differ.
		return preferences.getBoolean("downloads_auto_new_chapters", false);
	}

	public void setDownloadsAutoNewChapters(boolean value) {
		preferences.edit().putBoolean("downloads_auto_new_chapters", value).apply();
	}

	public void setDownloadsLastErrorTime(long value) {
		preferences.edit().putLong("downloads_last_error_time", value).apply();
	}

	public void setDownloadsLastErrorMsg(String value) {
		preferences.edit().putString("downloads_last_error_msg", value).apply();
	}

	public void setDownloadsLastStartTime(long value) {
		preferences.edit().putLong("downloads_last_start_time", value).apply();
	}

	public void setDownloadsLastEndTime(long value) {
		preferences.edit().putLong("downloads_last_end_time", value).apply();
	}

	public void setDownloadsQueueChangedTime(long value) {
		preferences.edit().putLong("downloads_queue_changed_time", value).apply();
	}

	public boolean isRightToLeftReading() {
		// True only when the reading mode is 0 and the reading direction is 1. With both defaults
		// at 0 it returns false.
		return (getReadingMode() == 0) && (getReadingDirection() == 1);
	}

	public boolean isRecentSwipeDeleteHintShowed() {
		return preferences.getBoolean("recent_swipe_delete_hint_showed", false);
	}

	public void setRecentSwipeDeleteHintShowed(boolean value) {
		preferences.edit().putBoolean("recent_swipe_delete_hint_showed", value).apply();
	}

	public boolean isDownloadsSwipeDeleteHintShowed() {
		return preferences.getBoolean("downloads_swipe_delete_hint_showed", false);
	}

	public void setDownloadsSwipeDeleteHintShowed(boolean value) {
		preferences.edit().putBoolean("downloads_swipe_delete_hint_showed", value).apply();
	}

	public boolean isAutoNewChaptersAllowed() {
		// Requires both the remote config flag and the user's own setting. The flag is checked
		// first, so when it is off the stored value is never read.
		return FirebaseRemoteConfig.getInstance().getBoolean("f8bd09f1bbb6") && isAutoNewChapters();
	}

	public boolean isDownloadsDontConfirmDeleteDownloadedChapter() {
		return preferences.getBoolean("downloads_dont_confirm_delete_downloaded_chapter", false);
	}

	public void setDownloadsDontConfirmDeleteDownloadedChapter(boolean value) {
		preferences.edit().putBoolean("downloads_dont_confirm_delete_downloaded_chapter", value)
				.apply();
	}

	public boolean isDontConfirmDeleteQueueChapter() {
		return preferences.getBoolean("downloads_dont_confirm_delete_queue_chapter", false);
	}

	public void setDownloadsDontConfirmDeleteQueueChapter(boolean value) {
		preferences.edit().putBoolean("downloads_dont_confirm_delete_queue_chapter", value).apply();
	}

	public boolean isDontConfirmDeleteQueueManga() {
		return preferences.getBoolean("downloads_dont_confirm_delete_queue_manga", false);
	}

	public void setDownloadsDontConfirmDeleteQueueManga(boolean value) {
		preferences.edit().putBoolean("downloads_dont_confirm_delete_queue_manga", value).apply();
	}

}
