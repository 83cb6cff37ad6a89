/*
 * Syncs the signed-in user's account data with the server in the background: user info, favorite
 * mangas and recently read mangas, each chosen by a bit in syncOption. onRun opens one Realm
 * instance that the steps share, runs the chosen steps in a fixed order, and closes the instance
 * in finally. Favorites and recent each do a three-way merge of the server list, the server list
 * saved at the last sync as a TrackerChanges snapshot, and the local change log. If the merge
 * altered the server list, it is uploaded; local rows, the snapshot and the log are then rewritten
 * in one transaction. Progress goes out as SyncStatus events on the event bus.
 */
package com.valmeria.mr.job;

import android.text.TextUtils;
import android.util.SparseArray;

import com.valmeria.mr.api.ApiService;
import com.valmeria.mr.api.AuthResponse;
import com.valmeria.mr.api.GetFavoritesResponse;
import com.valmeria.mr.api.GetRecentResponse;
import com.valmeria.mr.api.SetFavoritesResponse;
import com.valmeria.mr.api.SetRecentResponse;
import com.valmeria.mr.api.vo.AuthBody;
import com.valmeria.mr.api.vo.GetFavoritesBody;
import com.valmeria.mr.api.vo.GetRecentBody;
import com.valmeria.mr.api.vo.SetFavoritesBody;
import com.valmeria.mr.api.vo.SetRecentBody;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.exception.ApiException;
import com.valmeria.mr.exception.AuthenticatorException;
import com.valmeria.mr.exception.NetworkException;
import com.valmeria.mr.settings.AppPreferences;
import com.valmeria.mr.util.GoogleAnalyticsHelper;
import com.valmeria.mr.vo.Manga;
import com.valmeria.mr.vo.SyncStatus;
import com.valmeria.mr.vo.TrackerChanges;
import com.birbit.android.jobqueue.Params;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.Realm;
import io.realm.RealmResults;

import org.greenrobot.eventbus.EventBus;

import vn.dorvemex.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SyncDataJob extends BaseJob {
	/**
	 * Bit mask of steps: 2 syncs user info, 4 syncs favorites, 8 syncs recent, and 14 selects all
	 * three.
	 */
	private int syncOption;
	private Object extra;
	private Gson gson;
	/**
	 * Opened at the start of onRun and closed in its finally; syncFavorites and syncRecent query
	 * and write through it and need it open.
	 */
	private Realm realm;

	/**
	 * Each flag is set only after its step fully finishes, so a later onRun on this same object
	 * skips the steps that already succeeded.
	 */
	private boolean favoritesSynced;
	private boolean recentSynced;
	private boolean userInfoSynced;

	/**
	 * Transient, so left out of Java serialization; inject sets these before the job runs.
	 */
	transient EventBus eventBus;
	transient ApiService apiService;
	transient AppPreferences sessionManager;
	transient MangaController mangaController;

	public SyncDataJob(int syncOption, long delay, Object extra) {
		// Priority 1. All sync jobs share one group, so they run one at a time. singleInstanceBy
		// keeps one queued job per option value, and the job waits delay ms and for a network
		// connection before running.
		super(new Params(1).groupBy("SyncDataJob").addTags("SyncDataJob", "SyncDataJob-" + syncOption).singleInstanceBy("SyncDataJob-" + syncOption).delayInMs(delay).requireNetwork());
		this.syncOption = syncOption;
		this.extra = extra;
		gson = new Gson();
	}

	private void notifySyncStatus(SyncStatus syncStatus) {
		if (sessionManager.isSignedIn()) { // Only notify when signed in
			Logger.debug("SyncData", "notifySyncStatus " + syncStatus);
			eventBus.post(syncStatus);
		}
	}

	/**
	 * Re-authenticates with the stored AuthBody, refreshed with the current FCM token, and merges
	 * the server's id_otaku and adsDisabled back into the stored auth info and the ads setting.
	 * Throws AuthenticatorException when signed out or when no auth info is stored; shouldRetry
	 * treats that as final.
	 */
	private void syncUserInfo() throws Throwable {
		if (!userInfoSynced) {
			AuthBody requestBody = sessionManager.getAuthInfo();

			if (!sessionManager.isSignedIn() || requestBody == null) { // Do not sync user data if not signed in
				throw new AuthenticatorException();
			}

			Logger.error("SyncData", "Begin sync user info");
			long startTime = System.currentTimeMillis();
			notifySyncStatus(SyncStatus.Builder.newBuilder()
					.status(SyncStatus.STATUS_SYNCING_USER_INFO)
					.step(SyncStatus.STEP_BEGIN_SYNC_USER_INFO)
					.build());

			// Update FCM token and other info
			requestBody.tokenpushandroid = FirebaseInstanceId.getInstance().getToken();

			// Only the response's isSuccessful() check decides success; a failed call becomes a
			// NetworkException, which may be retried.
			retrofit2.Response<AuthResponse> response = apiService.auth(requestBody).execute();
			if (!response.isSuccessful()) {
				throw new NetworkException(response);
			}

			AuthResponse authResponse = response.body();
			// The stored id_otaku is what syncFavorites and syncRecent later read through
			// getAuthInfo and send as the user id, so this step runs before them in onRun.
			requestBody.id_otaku = authResponse.id_otaku;
			requestBody.adsDisabled = authResponse.adsDisabled;
			sessionManager.setAuthInfo(requestBody);
			sessionManager.setFcmRegisteredTokenOnServer(true);
			mangaController.setAdsDisabled(authResponse.adsDisabled);

			// Save time
			long endTime = System.currentTimeMillis();
			// The time and userInfoSynced are set only after every write above, so a failure
			// earlier leaves the whole step to be redone.
			sessionManager.setSyncUserInfoTime(endTime);
			userInfoSynced = true;
			Logger.error("SyncData", "End sync user info, time=" + (endTime - startTime));
			notifySyncStatus(SyncStatus.Builder.newBuilder()
					.status(SyncStatus.STATUS_IDLE)
					.step(SyncStatus.STEP_END_SYNC_USER_INFO)
					.build());
		}
	}

	/**
	 * Merges favorites in seven numbered steps. It throws AuthenticatorException when signed out,
	 * and otherwise does nothing when favorite sync is off in settings. remoteFavoritesMap, keyed
	 * by manga id, holds the merge result; it is what gets uploaded, written locally and saved as
	 * the next snapshot.
	 */
	private void syncFavorites() throws Throwable {
		if (!favoritesSynced) {
			AuthBody requestBody = sessionManager.getAuthInfo();

			if (!sessionManager.isSignedIn() || requestBody == null) { // Do not sync user data if not signed in
				throw new AuthenticatorException();
			}

			if (sessionManager.isSyncFavoriteEnabled()) {
				Logger.error("SyncData", "Begin sync favorite mangas");
				long startTime = System.currentTimeMillis();
				notifySyncStatus(SyncStatus.Builder.newBuilder()
						.status(SyncStatus.STATUS_SYNCING_FAVORITE)
						.step(SyncStatus.STEP_BEGIN_SYNC_FAVORITE_MANGA)
						.build());

				// Becomes true only when the local change log altered the server list, which is
				// the one case that triggers an upload.
				boolean modified = false;
				// 1.Get data from server
				GetFavoritesBody favoritesBody = new GetFavoritesBody();
				favoritesBody.id_otaku = requestBody.id_otaku;
				retrofit2.Response<List<GetFavoritesResponse.Manga>> remoteResponse = apiService.getFavorites(favoritesBody).execute();

				if (!remoteResponse.isSuccessful()) {
					throw new NetworkException(remoteResponse);
				}
				List<GetFavoritesResponse.Manga> remoteFavorites = remoteResponse.body();

				// A null body counts as an empty server list, so every logged Insert whose id is
				// not in the snapshot is pushed.
				if (remoteFavorites == null) {
					remoteFavorites = new ArrayList<>();
				}

				// Keyed by manga id; if the response repeats an id, the later entry overwrites the
				// earlier one.
				SparseArray<GetFavoritesResponse.Manga> remoteFavoritesMap =
						new SparseArray<>();
				for (GetFavoritesResponse.Manga remoteFavorite : remoteFavorites) {
					remoteFavoritesMap.put(remoteFavorite.id, remoteFavorite);
				}

				// 2.Get data from server request
				TrackerChanges serverTrackerChanges =
						realm.where(TrackerChanges.class).equalTo("name", "get_favorite_request").findFirst();

				// Holds the merged list saved by the last successful sync. With no snapshot
				// stored, it stays empty, and then no logged Delete can remove anything this run.
				List<GetFavoritesResponse.Manga> serverTrackerFavorites = new ArrayList<>();
				if (serverTrackerChanges != null) {
					serverTrackerFavorites =
							gson.fromJson(serverTrackerChanges.getData(), new TypeToken<ArrayList<GetFavoritesResponse.Manga>>() {
							}.getType());
				}

				SparseArray<GetFavoritesResponse.Manga> serverTrackerChangesMap =
						new SparseArray<>();
				for (GetFavoritesResponse.Manga serverTrackerFavorite : serverTrackerFavorites) {
					serverTrackerChangesMap.put(serverTrackerFavorite.id, serverTrackerFavorite);
				}

				// 3.Get local change
				RealmResults<TrackerChanges> favoritesChanges =
						realm.where(TrackerChanges.class).equalTo("name", "favorite").sort("updatedDate").findAll();
				// Queried before the transaction; step 7 clears the flag on any of these that are
				// not in the merged list.
				RealmResults<Manga> watchLaterChanges = realm.where(Manga.class).equalTo("localWatchLater", true).findAll();

				// 4.Find out remote favorites
				for (int i = 0; i < favoritesChanges.size(); i++) {
					TrackerChanges change = favoritesChanges.get(i);
					String actions = change.getActions();
					String operation =
							actions.substring(change.getActions().length() - 1); // I = Insert/ D = Delete

					// pkData must hold a decimal manga id; otherwise parseInt throws
					// NumberFormatException and the whole step fails before anything is written.
					int mangaId = Integer.parseInt(change.getPkData());
					boolean containRemote = remoteFavoritesMap.get(mangaId) != null;

					boolean containServerTracker = serverTrackerChangesMap.get(mangaId) != null;

					if ("I".equals(operation)) { // I = Insert
						// A local Insert is pushed only when the id is in neither the server list
						// nor the snapshot. If the snapshot has the id but the server does not, it
						// was removed on the server since the last sync and is not re-added.
						// Example: id 42 was inserted locally, is absent from both and is stored
						// locally, so it is added and modified becomes true.
						if (!containRemote && !containServerTracker) {
							Manga storedManga =
									realm.where(Manga.class).equalTo("id", mangaId).findFirst();
							// Without a local Manga row there is nothing to build the entry from,
							// so the change is dropped when the log is cleared in step 7.
							if (storedManga != null) {
								remoteFavoritesMap.put(mangaId, GetFavoritesResponse.Manga.from(storedManga));
								modified = true;
							}
						}
					} else if ("D".equals(operation)) { // D = Delete
						if (containServerTracker && containRemote) { // Only delete when each part of server have same data
							// Example: id 7 is in both the server list and the snapshot, so it is
							// removed. If only the server has it, it was added on the server since
							// the last sync and the server copy wins.
							remoteFavoritesMap.remove(mangaId);
							modified = true;
						}
					}
				}

				List<Manga> updatedLocalFavorites = new ArrayList<>(); // Store fetched data from server

				// 5.Update local data
				boolean dataChanged = false;
				Manga localManga;
				Manga serverManga;
				// Walks the merged list, including entries just added from local rows. It queues a
				// Manga for writing when the id is missing locally or any compared field differs;
				// matching rows are not rewritten.
				for (int i = 0; i < remoteFavoritesMap.size(); i++) {
					serverManga = GetFavoritesResponse.Manga.to(remoteFavoritesMap.valueAt(i));
					localManga = realm.where(Manga.class).equalTo("id", serverManga.getId()).findFirst();
					if (localManga == null) {
						dataChanged = true;
						updatedLocalFavorites.add(serverManga);
					} else if (localManga.getRank() != serverManga.getRank() || !TextUtils.equals(localManga.getName(),
							serverManga.getName()) || !TextUtils.equals(localManga.getCategories(),
							serverManga.getCategories()) || !TextUtils.equals(localManga.getAuthor(),
							serverManga.getAuthor()) || !TextUtils.equals(localManga.getImage(),
							serverManga.getImage()) || localManga.getStatus() != serverManga.getStatus()
							|| localManga.isLocalWatchLater() != serverManga.isLocalWatchLater()) {
						// The server copy replaces the whole local row on write, so the local-only
						// fields (description, view time, reading progress and chapter counts) are
						// copied into it first to keep them.
						serverManga.setDes(localManga.getDes());
						serverManga.setLocalLastViewTime(localManga.getLocalLastViewTime());
						serverManga.setLastReadTime(localManga.getLastReadTime());
						serverManga.setLastReadChapterName(localManga.getLastReadChapterName());
						serverManga.setLastReadImageIndex(localManga.getLastReadImageIndex());
						serverManga.setLocalNumChapter(localManga.getLocalNumChapter());
						serverManga.setLocalCheckSumChapter(localManga.getLocalCheckSumChapter());
						dataChanged = true;
						updatedLocalFavorites.add(serverManga);
					}
				}

				// 6.Upload favorites on server IF an update to them is required
				if (modified) {
					// The full merged id list is sent, so the server's favorites become exactly
					// the merge result, not just the changed ids.
					SetFavoritesBody setFavoritesBody = new SetFavoritesBody();
					setFavoritesBody.id_otaku = requestBody.id_otaku;
					setFavoritesBody.favorites = new ArrayList<>(remoteFavoritesMap.size());
					for (int i = 0; i < remoteFavoritesMap.size(); i++) {
						SetFavoritesBody.Manga manga = new SetFavoritesBody.Manga();
						manga.id_manga = remoteFavoritesMap.valueAt(i).id;
						setFavoritesBody.favorites.add(manga);
					}

					retrofit2.Response<SetFavoritesResponse> uploadResponse = apiService.setFavorites(setFavoritesBody).execute();
					if (!uploadResponse.isSuccessful()) {
						throw new NetworkException(uploadResponse);
					}
					// An HTTP success whose body says success false still fails the step, as
					// ApiException, before anything local is written.
					if (!uploadResponse.body().success) {
						throw new ApiException();
					}
				}

				// 7.Persist local data
				try {
					// All local writes below share one transaction, so the watch-later flags, the
					// updated rows, the cleared log and the new snapshot are committed together or
					// not at all.
					realm.beginTransaction();

					// Delete watch later old
					for (int i = watchLaterChanges.size() - 1; i >= 0; i--) {
						Manga manga = watchLaterChanges.get(i);
						// A manga flagged watch-later locally but absent from the merged list is
						// no longer a favorite, so its flag is cleared.
						if (remoteFavoritesMap.get(manga.getId()) == null) {
							manga.setLocalWatchLater(false);
							dataChanged = true;
						}
					}

					// Save updated favorites
					if (updatedLocalFavorites.size() > 0) {
						// copyToRealmOrUpdate overwrites rows with the same primary key, which is
						// why step 5 carried the local-only fields into serverManga.
						realm.copyToRealmOrUpdate(updatedLocalFavorites);
					}

					// Delete favorites changes
					favoritesChanges.deleteAllFromRealm();

					// Update or create the request tracker change
					remoteFavorites.clear();
					// The merged map is written back into the list to become the snapshot that the
					// next run compares the server against.
					for (int i = 0; i < remoteFavoritesMap.size(); i++) {
						remoteFavorites.add(remoteFavoritesMap.valueAt(i));
					}
					TrackerChanges trackerChanges = new TrackerChanges();
					// A fixed id means insertOrUpdate replaces the single snapshot row instead of
					// adding a new one at each sync.
					trackerChanges.setId("get_favorite_request");
					long trackerChangeTime = System.currentTimeMillis();
					trackerChanges.setCreatedDate(trackerChangeTime);
					trackerChanges.setUpdatedDate(trackerChangeTime);
					trackerChanges.setName("get_favorite_request");
					trackerChanges.setData(gson.toJson(remoteFavorites));
					realm.insertOrUpdate(trackerChanges);

					// Signed-in state is checked again just before commit, so a sign-out during
					// the merge keeps the old account's data from being written.
					if (sessionManager.isSignedIn()) {
						realm.commitTransaction();
					} else {
						throw new AuthenticatorException();
					}
				} catch (RuntimeException exception) {
					// Rolls back a transaction left open by a runtime failure and then rethrows,
					// so nothing from this step is kept.
					if (realm.isInTransaction()) {
						realm.cancelTransaction();
					}
					throw exception;
				}

				// Save time
				long endTime = System.currentTimeMillis();
				// Reached only after the commit; favoritesSynced then stops a rerun of this job
				// from repeating the merge.
				sessionManager.setSyncFavoriteTime(endTime);
				favoritesSynced = true;
				Logger.error("SyncData", "End sync favorite mangas, time=" + (endTime - startTime));
				// dataChanged tells listeners whether any local favorite row was added, rewritten
				// or had its watch-later flag cleared.
				notifySyncStatus(
						SyncStatus.Builder.newBuilder().status(SyncStatus.STATUS_IDLE).step(SyncStatus.STEP_END_SYNC_FAVORITE_MANGA)
								.favoriteChanged(dataChanged).build());
			}
		}
	}

	/**
	 * Has the same shape as syncFavorites but works on recently read mangas keyed by id_manga, and
	 * times decide conflicts. A logged Insert or Update wins when its time is newer than the
	 * server's. A logged Delete wins only when its updatedDate is later than the server entry's
	 * time.
	 */
	private void syncRecent() throws Throwable {
		if (!recentSynced) {
			AuthBody requestBody = sessionManager.getAuthInfo();

			if (!sessionManager.isSignedIn() || requestBody == null) { // Do not sync user data if not signed in
				throw new AuthenticatorException();
			}

			if (sessionManager.isSyncRecentlyEnabled()) {
				Logger.error("SyncData", "Begin sync recent mangas");
				long startTime = System.currentTimeMillis();
				notifySyncStatus(SyncStatus.Builder.newBuilder()
						.status(SyncStatus.STATUS_SYNCING_RECENTLY)
						.step(SyncStatus.STEP_BEGIN_SYNC_RECENT_MANGA)
						.build());

				boolean modified = false;
				// 1.Get data from server
				GetRecentBody getRecentBody = new GetRecentBody();
				getRecentBody.id_otaku = requestBody.id_otaku;
				retrofit2.Response<List<GetRecentResponse.Manga>> remoteResponse = apiService.getRecent(getRecentBody).execute();

				if (!remoteResponse.isSuccessful()) {
					throw new NetworkException(remoteResponse);
				}
				List<GetRecentResponse.Manga> remoteRecent = remoteResponse.body();

				if (remoteRecent == null) {
					remoteRecent = new ArrayList<>();
				}

				SparseArray<GetRecentResponse.Manga> remoteRecentSparse = new SparseArray<>();
				for (GetRecentResponse.Manga entry : remoteRecent) {
					remoteRecentSparse.put(entry.id_manga, entry);
				}

				// 2.Get data from server request
				TrackerChanges serverTrackerChanges =
						realm.where(TrackerChanges.class).equalTo("name", "get_recent_request").findFirst();

				List<GetRecentResponse.Manga> serverTrackerRecent = new ArrayList<>();
				if (serverTrackerChanges != null) {
					serverTrackerRecent =
							gson.fromJson(serverTrackerChanges.getData(), new TypeToken<ArrayList<GetRecentResponse.Manga>>() {
							}.getType());
				}

				SparseArray<GetRecentResponse.Manga> serverTrackerChangesSparse = new SparseArray<>();
				for (GetRecentResponse.Manga entry : serverTrackerRecent) {
					serverTrackerChangesSparse.put(entry.id_manga, entry);
				}

				// 3.Get local change
				// Find out remote recents
				RealmResults<TrackerChanges> recentChanges =
						realm.where(TrackerChanges.class).equalTo("name", "recent").sort("updatedDate").findAll();

				// Every manga with reading progress; step 6 resets the progress on any of these
				// missing from the merged list.
				RealmResults<Manga> localRecentChanges =
						realm.where(Manga.class).greaterThan("lastReadTime", 0).findAll();

				TrackerChanges change;
				String actions;
				String operation;
				int mangaId;
				for (int i = 0; i < recentChanges.size(); i++) {
					change = recentChanges.get(i);
					actions = change.getActions();
					operation = actions.substring(change.getActions().length() - 1); // I = Insert U = Update / D = Delete

					mangaId = Integer.parseInt(change.getPkData());
					// Each log entry carries its own JSON copy of the recent entry, whose time is
					// compared with the server entry's time.
					GetRecentResponse.Manga manga = gson.fromJson(change.getData(), GetRecentResponse.Manga.class);
					boolean containRemote = remoteRecentSparse.get(mangaId) != null;

					boolean containServerTracker = serverTrackerChangesSparse.get(mangaId) != null;

					if ("I".equals(operation) || "U"
							.equals(operation)) { // I = Insert / U = Update
						// Example: a local Update for id 5 with time 2000 against a server time of
						// 1500 is pushed, while a server time of 2500 keeps the server entry. An
						// id missing from both the server list and the snapshot is also pushed;
						// one found only in the snapshot was removed on the server and stays
						// removed.
						if ((containRemote && manga.time > remoteRecentSparse.get(mangaId).time) || (!containRemote
								&& !containServerTracker)) {
							// Find manga in local and save it to server recent
							Manga storedManga =
									realm.where(Manga.class).equalTo("id", mangaId).findFirst();
							if (storedManga != null) {
								// The pushed entry is rebuilt from the stored Manga row, not from
								// the log entry's JSON.
								remoteRecentSparse.put(mangaId, GetRecentResponse.Manga.from(storedManga));
								modified = true;
							}
						}
					} else if ("D".equals(operation)) { // D = Delete
						if (containServerTracker && containRemote && recentChanges.get(i).getUpdatedDate() >
								remoteRecentSparse.get(mangaId).time) { // Only delete when server data is older than local delete data
							// Example: a delete logged at updatedDate 3000 against a server time
							// of 2000 removes the entry; against a server time of 4000, the later
							// server read is kept.
							remoteRecentSparse.remove(mangaId);
							modified = true;
						}
					}
				}

				List<Manga> updatedRecentMangas = new ArrayList<>(); // Store fetched data from server

				// 4.Update local data
				boolean dataChanged = false;
				Manga localManga;
				Manga serverManga;
				// Works like the favorites loop, but compares lastReadTime instead of the
				// watch-later flag, so a changed reading time on the server rewrites the local
				// row.
				for (int i = 0; i < remoteRecentSparse.size(); i++) {
					serverManga = GetRecentResponse.Manga.to(remoteRecentSparse.valueAt(i));
					localManga = realm.where(Manga.class).equalTo("id", serverManga.getId()).findFirst();
					if (localManga == null) {
						dataChanged = true;
						updatedRecentMangas.add(serverManga);
					} else if (localManga.getRank() != serverManga.getRank() || !TextUtils.equals(localManga.getName(),
							serverManga.getName()) || !TextUtils.equals(localManga.getCategories(),
							serverManga.getCategories()) || !TextUtils.equals(localManga.getAuthor(),
							serverManga.getAuthor()) || !TextUtils.equals(localManga.getImage(),
							serverManga.getImage()) || localManga.getStatus() != serverManga.getStatus()
							|| localManga.getLastReadTime() != serverManga.getLastReadTime()) {
						// The whole row is replaced on write, so these local-only fields are
						// copied in from the existing row; the remaining fields come from the
						// merged entry.
						serverManga.setDes(localManga.getDes());
						serverManga.setLocalLastViewTime(localManga.getLocalLastViewTime());
						serverManga.setLocalWatchLater(localManga.isLocalWatchLater());
						serverManga.setLocalNumChapter(localManga.getLocalNumChapter());
						serverManga.setLocalCheckSumChapter(localManga.getLocalCheckSumChapter());
						dataChanged = true;
						updatedRecentMangas.add(serverManga);
					}
				}

				// 5.Upload recents on server IF an update to them is required
				if (modified) {
					SetRecentBody setRecentBody = new SetRecentBody();
					setRecentBody.id_otaku = requestBody.id_otaku;
					// Each uploaded entry carries the time, chapter name, chapter index and image
					// index, so the server receives the full merged reading positions.
					setRecentBody.recent = new ArrayList<>(remoteRecentSparse.size());
					for (int i = 0; i < remoteRecentSparse.size(); i++) {
						GetRecentResponse.Manga entry = remoteRecentSparse.valueAt(i);
						SetRecentBody.Manga uploadEntry = new SetRecentBody.Manga();
						uploadEntry.id_manga = entry.id_manga;
						uploadEntry.time = entry.time;
						uploadEntry.chapName = entry.chapName;
						uploadEntry.chapIndex = entry.chapIndex;
						uploadEntry.imgIndex = entry.imgIndex;
						setRecentBody.recent.add(uploadEntry);
					}

					retrofit2.Response<SetRecentResponse> uploadResponse = apiService.setRecent(setRecentBody).execute();
					if (!uploadResponse.isSuccessful()) {
						throw new NetworkException(uploadResponse);
					}
					if (!uploadResponse.body().success) {
						throw new ApiException();
					}
				}

				// 6.Persist local data
				try {
					realm.beginTransaction();

					// Delete last read old
					for (int i = localRecentChanges.size() - 1; i >= 0; i--) {
						// A manga with local progress but no entry in the merged list was dropped
						// from recents, so its progress resets to an empty chapter name, image
						// index 0 and read time 0.
						Manga manga = localRecentChanges.get(i);
						if (remoteRecentSparse.get(manga.getId()) == null) {
							manga.setLastReadChapterName("");
							manga.setLastReadImageIndex(0);
							manga.setLastReadTime(0);
							dataChanged = true;
						}
					}

					// Save updated recent
					if (updatedRecentMangas.size() > 0) {
						realm.copyToRealmOrUpdate(updatedRecentMangas);
					}

					// Delete recent changes
					recentChanges.deleteAllFromRealm();

					// Update or create the request tracker change
					remoteRecent.clear();
					for (int i = 0; i < remoteRecentSparse.size(); i++) {
						remoteRecent.add(remoteRecentSparse.valueAt(i));
					}
					TrackerChanges trackerChanges = new TrackerChanges();
					// A fixed id keeps a single recent snapshot row, replaced on each sync.
					trackerChanges.setId("get_recent_request");
					long trackerChangeTime = System.currentTimeMillis();
					trackerChanges.setCreatedDate(trackerChangeTime);
					trackerChanges.setUpdatedDate(trackerChangeTime);
					trackerChanges.setName("get_recent_request");
					trackerChanges.setData(gson.toJson(remoteRecent));
					realm.insertOrUpdate(trackerChanges);

					// Rechecked just before commit, so a sign-out during the merge discards every
					// write of this step.
					if (sessionManager.isSignedIn()) {
						realm.commitTransaction();
					} else {
						throw new AuthenticatorException();
					}
				} catch (RuntimeException exception) {
					if (realm.isInTransaction()) {
						realm.cancelTransaction();
					}
					throw exception;
				}

				// Save time
				long endTime = System.currentTimeMillis();
				// Reached only after the commit; recentSynced then stops a rerun from repeating
				// this step.
				sessionManager.setSyncRecentlyTime(endTime);
				recentSynced = true;
				Logger.error("SyncData", "End sync recent mangas, time=" + (endTime - startTime));
				notifySyncStatus(
						SyncStatus.Builder.newBuilder().status(SyncStatus.STATUS_IDLE).step(SyncStatus.STEP_END_SYNC_RECENT_MANGA)
								.recentChanged(dataChanged).build());
			}
		}
	}

	/**
	 * Runs the steps chosen by syncOption in the order user info, favorites, recent. Example:
	 * option 6 runs user info and favorites; option 14 runs all three and also records the
	 * sync-all time.
	 */
	@Override
	public void onRun() throws Throwable {
		Logger.error("SyncData", "Begin sync data, syncOption=" + syncOption);
		long startTime = System.currentTimeMillis();
		notifySyncStatus(SyncStatus.Builder.newBuilder().reset().build());

		try {
			realm = Realm.getDefaultInstance();

			if ((syncOption & 2) == 2) {
				syncUserInfo();
			}

			if ((syncOption & 4) == 4) {
				syncFavorites();
			}

			if ((syncOption & 8) == 8) {
				syncRecent();
			}

			if (syncOption == 14) {
				sessionManager.setSyncAllTime(System.currentTimeMillis());
			}
		} catch (RuntimeException exception) {
			// A runtime failure is reported to analytics with the step read from
			// SyncStatus.getInstance(), then rethrown so the job queue can decide on a retry;
			// other throwables skip the report.
			String message = exception.getMessage();
			if (message == null) message = "Unknown";
			GoogleAnalyticsHelper.sendEvent("Sync", "Sync data error at step " + SyncStatus.getInstance().step, message);
			throw exception;
		} finally {
			// The Realm is closed on every exit, and the idle END_SYNC status is posted each time,
			// though, like all statuses, only while signed in.
			if (realm != null) {
				realm.close();
			}

			notifySyncStatus(SyncStatus.Builder.newBuilder().status(SyncStatus.STATUS_IDLE).step(SyncStatus.STEP_END_SYNC).build());
		}

		Logger.error("SyncData",
				"End sync data, syncOption=" + syncOption + ", time=" + (System.currentTimeMillis() - startTime));
	}

	/**
	 * An AuthenticatorException, thrown when signed out or when a sign-out happens mid-sync,
	 * cancels the job instead of retrying it; every other failure follows the base rule.
	 */
	@Override
	protected boolean shouldRetry(Throwable throwable) {
		return !(throwable instanceof AuthenticatorException) && super.shouldRetry(throwable);
	}

	@Override
	protected int getRetryLimit() {
		return 3;
	}

	@Override
	protected void onCancel(int cancelReason, Throwable throwable) {
		Logger.error("SyncData",
				"Canceled sync data, syncOption=" + syncOption + ", cancelReason=" + cancelReasonName(cancelReason));
	}

	/**
	 * The base class injects first, then the component fills this job's transient fields; this
	 * must happen before onRun.
	 */
	@Override
	public void inject(AppComponent appComponent) {
		super.inject(appComponent);
		appComponent.injectSyncDataJob(this);
	}
}
