/*
 * Downloads the full manga list of one source and syncs the local Realm store with it, skipping
 * the download when the stored SourceRaw version equals the Source version. The JSON array is
 * streamed with Gson's JsonReader, and new or changed mangas are written through MangaModel.
 * Mangas of the source that are missing from the response are removed unless marked watch-later,
 * and a SourceRaw then records the version and count. PageResult events go out on an early skip
 * (count 0), after the first batch of 100, and at the end with the total. onCancel posts a
 * failure, and timings and outcomes go to analytics.
 */
package com.valmeria.mr.job;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.valmeria.mr.api.ApiService;
import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.event.PageResult;
import com.valmeria.mr.exception.NetworkException;
import com.valmeria.mr.model.MangaModel;
import com.valmeria.mr.util.GoogleAnalyticsHelper;
import com.valmeria.mr.vo.Manga;
import com.valmeria.mr.vo.Source;
import com.valmeria.mr.vo.SourceRaw;
import vn.dorvemex.core.util.Logger;
import vn.dorvemex.core.util.ViewUtils;

import io.realm.RealmResults;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class GetMangaJob extends BaseJob {
    transient MangaModel repository;
    transient ApiService apiService;
    transient org.greenrobot.eventbus.EventBus eventBus;

    private int sourceId;
    /**
     * Loaded in onRun and read by parseMangaJson and onCancel for the source name.
     */
    private Source source;
    private int version;
    // Statistics
    private long startTime;

    public GetMangaJob(int priority, long delayMillis, int sourceId) {
        // Jobs in the same group run one at a time, so syncs of different sources never overlap.
        // The start can be delayed by delayMillis.
        super(new com.birbit.android.jobqueue.Params(priority).groupBy(JOB_NAME).delayInMs(delayMillis));

        this.sourceId = sourceId;
    }

    @Override public void onRun() throws Throwable {
        Logger.error(JOB_NAME, "onRun sourceId=" + sourceId);

        startTime = System.currentTimeMillis();

        // Check version
        source = repository.loadSource(sourceId);
        if (source == null) {
            Logger.error(JOB_NAME, "Source not found");
            eventBus.post(new PageResult(true, sourceId, 0));
            return;
        }
        version = source.getVersion();
        SourceRaw sourceRaw = repository.loadSourceRaw(sourceId);
        // Example: source version 7 with stored raw version 7 is skipped. Raw version 6 or no raw
        // record leads to a download.
        if (sourceRaw != null && sourceRaw.getSourceVersion() == version) {
            Logger.error(JOB_NAME, "Source is up to date version=" + version);
            eventBus.post(new PageResult(true, sourceId, 0));
            return;
        }

        Logger.error(JOB_NAME, "Begin update");

        // Get network
        retrofit2.Response<ResponseBody> response = apiService.getMangas(sourceId).execute();
        if (!response.isSuccessful()) {
            throw new NetworkException(response);
        }

        // Parse & save
        Logger.error(JOB_NAME, "Parse manga json");
        ResponseBody responseBody = response.body();
        InputStream is = responseBody.byteStream();
        com.google.gson.stream.JsonReader jsonReader = new com.google.gson.stream.JsonReader(new InputStreamReader(is));
        // Used on this thread for the per-manga lookups and the cleanup. The finally closes it and
        // the reader even when parsing throws.
        io.realm.Realm realm = io.realm.Realm.getDefaultInstance();
        int mangaCount;
        try {
            mangaCount = parseMangaJson(jsonReader, realm);
        } finally {
            realm.close();
            jsonReader.close();
        }

        // Save manga raw
        sourceRaw = new SourceRaw();
        sourceRaw.setSourceId(sourceId);
        sourceRaw.setSourceVersion(version);
        sourceRaw.setUpdatedTime(System.currentTimeMillis());
        sourceRaw.setMangaCount(mangaCount);
        sourceRaw.setMangaRawSize(-1);
        repository.saveSourceRaw(sourceRaw);

        long endTime = System.currentTimeMillis();
        long durationTime = endTime - startTime;
        Logger.error(JOB_NAME, "onRun Finished sourceId=" + sourceId + ", time=" + durationTime);
        eventBus.post(new PageResult(true, sourceId, mangaCount));

        GoogleAnalyticsHelper.sendTiming(source.getName(), source.getName() + "/V" + version, "TotalDownloadedTime", durationTime);
        GoogleAnalyticsHelper.sendEvent(source.getName(), "Download Success", source.getName() + "/V" + source.getVersion());
    }

    private int parseMangaJson(com.google.gson.stream.JsonReader jsonReader, final io.realm.Realm realm) throws IOException {
        long t1;
        long t2 = System.currentTimeMillis();
        // Copied into a local variable so the anonymous transaction below can capture it.
        int sourceId = this.sourceId;
        // Temp data
        boolean[] notified = new boolean[] {false};
        List<Manga> mangas = new ArrayList<>();
        int totalCount = 0;
        // Every id seen in the response. The cleanup deletes stored mangas of this source whose
        // ids are not in it.
        final SparseBooleanArray mangaIds = new SparseBooleanArray();

        // Parse
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            // Manga
            Manga manga = new Manga();
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String tokenName = jsonReader.nextName();

                // Each field is read only while it still holds its default (0 or null), so the
                // first occurrence of a key wins. A repeated key falls through to skipValue, as
                // does any unknown key.
                if (manga.getId() != 0) {
                    // Id
                } else if (tokenName.equals("id")) {
                    manga.setId(jsonReader.nextInt());
                    continue;
                }

                if (manga.getRank() != 0) {
                    // Rank
                } else if (tokenName.equals("rank")) {
                    manga.setRank(jsonReader.nextInt());
                    continue;
                }

                if (manga.getName() != null) {
                    // Name
                } else if (tokenName.equals("name")) {
                    manga.setName(jsonReader.nextString());
                    continue;
                }

                if (manga.getCategories() != null) {
                    // Categories
                } else if (tokenName.equals("categories")) {
                    // A trailing comma is appended, so "Action,Comedy" is stored as
                    // "Action,Comedy,". The comparison below sees this same form on both sides.
                    manga.setCategories(jsonReader.nextString() + ",");
                    continue;
                }

                if (manga.getAuthor() != null) {
                    // Author
                } else if (tokenName.equals("author")) {
                    manga.setAuthor(jsonReader.nextString());
                    continue;
                }

                if (manga.getImage() != null) {
                    // Image
                } else if (tokenName.equals("image")) {
                    manga.setImage(jsonReader.nextString());
                    continue;
                }

                if (manga.getStatus() != 0) {
                    // Status
                } else if (tokenName.equals("status")) {
                    manga.setStatus(jsonReader.nextInt());
                    continue;
                }

                jsonReader.skipValue();
            }
            jsonReader.endObject();
            manga.setSourceId(sourceId);

            // Existing
            mangaIds.put(manga.getId(), true);
            Manga existingManga = realm.where(Manga.class).equalTo("id", Integer.valueOf(manga.getId())).findFirst();
            if (null == existingManga) {
                mangas.add(manga);
            } else {
                // A stored manga with all six fields equal is skipped. Otherwise the new object
                // takes the local-only fields from the stored one (description, view, watch-later
                // and read state, chapter counters), so the replacement keeps them.
                if (!(existingManga.getRank() == manga.getRank() &&
                          TextUtils.equals(existingManga.getName(), manga.getName()) &&
                          TextUtils.equals(existingManga.getCategories(), manga.getCategories()) &&
                          TextUtils.equals(existingManga.getAuthor(), manga.getAuthor()) &&
                          TextUtils.equals(existingManga.getImage(), manga.getImage()) &&
                          existingManga.getStatus() == manga.getStatus())) {
                    manga.setDes(existingManga.getDes());
                    manga.setLocalLastViewTime(existingManga.getLocalLastViewTime());
                    manga.setLocalWatchLater(existingManga.isLocalWatchLater());
                    manga.setLastReadTime(existingManga.getLastReadTime());
                    manga.setLastReadChapterName(existingManga.getLastReadChapterName());
                    manga.setLastReadImageIndex(existingManga.getLastReadImageIndex());
                    manga.setLocalNumChapter(existingManga.getLocalNumChapter());
                    manga.setLocalCheckSumChapter(existingManga.getLocalCheckSumChapter());
                    mangas.add(manga);
                }
            }

            // Clear
            totalCount++;
            // Only the first batch of 100 is saved and announced early. After that, everything
            // accumulates until the end. Example: 250 new mangas gives 100 saved at the 100th and
            // 150 saved after cleanup. Since the list holds only new or changed mangas, fewer than
            // 100 changes means no early save.
            if (!notified[0] && mangas.size() == 100) {
                repository.saveMangas(mangas);
                t1 = System.currentTimeMillis();
                Manga firstManga = mangas.get(0);
                Manga lastManga = mangas.get(mangas.size() - 1);
                Logger.error(JOB_NAME, "Parsed & saved " + mangas.size()
                                               + " mangas from " + firstManga.getId() + " to " + lastManga.getId()
                                               + " in " + (t1 - t2));
                notified[0] = true;
                eventBus.post(new PageResult(true, sourceId, mangas.size()));
                mangas.clear();
                t2 = System.currentTimeMillis();
                // Measured from the start of onRun, so it includes the version check and the
                // network request.
                GoogleAnalyticsHelper.sendTiming(source.getName(), source.getName() + "/V" + version, "FirstNotifyTime", System.currentTimeMillis() - startTime);
            }
        }
        jsonReader.endArray();

        // Clean up
        realm.executeTransaction(new io.realm.Realm.Transaction() {
            @Override public void execute(io.realm.Realm r) {
                RealmResults<Manga> mangaList = r.where(Manga.class).equalTo("sourceId", Integer.valueOf(sourceId)).findAll();
                // Iterates backwards because deleteFromRealm(i) shifts the later entries of the
                // live results. Going backwards keeps the remaining indices valid.
                // SparseBooleanArray.get returns false for ids never put.
                for (int i = mangaList.size() - 1; i >= 0; i--) {
                    Manga manga = mangaList.get(i);
                    if (manga == null || manga.isLocalWatchLater()) {
                        continue;
                    }
                    int id = manga.getId();
                    if (!mangaIds.get(id)) {
                        mangaList.deleteFromRealm(i);
                    }
                }
            }
        });

        // Save remain
        if (mangas.size() > 0) {
            repository.saveMangas(mangas);
            t1 = System.currentTimeMillis();
            Manga firstManga = mangas.get(0);
            Manga lastManga = mangas.get(mangas.size() - 1);
            Logger.error(JOB_NAME, "Parsed & saved " + mangas.size()
                                           + " mangas from " + firstManga.getId() + " to " + lastManga.getId()
                                           + " in " + (t1 - t2));
        }

        // Counts every parsed object, including unchanged ones that were never re-saved.
        return totalCount;
    }

    @Override protected void onCancel(int cancelReason, Throwable throwable) {
        if (null != throwable) {
            // Result error
            PageResult result = new PageResult(false, sourceId, throwable);
            eventBus.post(result);
            if (ViewUtils.isNetworkAvailable(getApplicationContext())) {
                GoogleAnalyticsHelper.sendEvent(source.getName(), "Download Fail", source.getName() + "/V" + source.getVersion());
            }
        }
    }

    @Override public void inject(AppComponent component) {
        super.inject(component);
        // Fills the transient repository, apiService and eventBus fields used by onRun.
        component.injectGetMangaJob(this);
    }

    // Consts
    private static final String JOB_NAME = "GetMangaJob";
}
