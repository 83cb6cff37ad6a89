/*
 * Reads and writes the app's Realm database for mangas, chapters, sources, page lists, configs and
 * downloads. Loaders open the default Realm, copy each managed row into a detached object and
 * close the instance before returning, while query methods take the caller's Realm and return live
 * results that depend on it staying open. Many writers wrap one change in a transaction, print and
 * swallow any exception, and some report success as a boolean; the download request and queue
 * methods, the reset, and the savers that take a caller's Realm let failures propagate. Download
 * records are soft-deleted through a deleted flag and counted as completed when their status lies
 * in 200–299 or 400–599. Watch-later and reading-progress changes are also journaled as
 * TrackerChanges rows merged by name and key.
 */
package com.valmeria.mr.model;

import android.text.TextUtils;
import android.util.SparseArray;

import com.valmeria.mr.App;
import com.valmeria.mr.api.GetRecentResponse;
import com.valmeria.mr.api.MangaResponse;
import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.vo.Chapter;
import com.valmeria.mr.vo.Config;
import com.valmeria.mr.vo.Downloads;
import com.valmeria.mr.vo.DownloadsItem;
import com.valmeria.mr.vo.DownloadsManga;
import com.valmeria.mr.vo.Manga;
import com.valmeria.mr.vo.Pages;
import com.valmeria.mr.vo.Source;
import com.valmeria.mr.vo.SourceRaw;
import com.valmeria.mr.vo.TrackerChanges;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import vn.dorvemex.core.util.Logger;

/**
 * Holds no mutable state besides the shared Gson. Methods without a Realm argument open the
 * default instance themselves and close it before returning, while methods that take a Realm leave
 * opening, closing and threading to the caller.
 */
public class MangaModel {
  protected final AppComponent appComponent;
  /**
   * Used by saveReadingInfo to serialize the reading position stored with a tracker change.
   */
  protected final Gson gson;

  public MangaModel(App app) {
    this.appComponent = app.getComponent();
    this.gson = new Gson();
  }

  /**
   * Returns detached copies of one manga's chapters in ascending localOrder, which
   * saveChapterUpdate numbers from 1 in response order; an unknown manga gives an empty list.
   */
  public ArrayList<Chapter> loadChapters(final int mangaId) {
    long startTime = System.currentTimeMillis();
    Logger.error("MangaModel", "loadChapters");
    ArrayList<Chapter> chapters = null;
    final Realm realm = Realm.getDefaultInstance();
    final RealmResults<Chapter> ret = realm.where(Chapter.class)
        .equalTo("mangaId", Integer.valueOf(mangaId))
        .sort("localOrder")
        .findAll();
    chapters = new ArrayList<>(ret.size());
    for (Chapter obj : ret) {
      // Each row is copied because managed Realm objects can no longer be read once the instance
      // is closed below.
      chapters.add(new Chapter(obj));
    }
    Logger.error("MangaModel", "loadChapters >> END time=" + (System.currentTimeMillis() - startTime));
    realm.close();
    return chapters;
  }

  /**
   * Lists watch-later mangas as detached copies, most recently read first; entries whose
   * lastReadTime was reset to 0 sort last.
   */
  public List<Manga> loadMangasForCheckSum() {
    Logger.error("MangaModel", "loadMangasForCheckSum");
    final Realm realm = Realm.getDefaultInstance();
    final RealmResults<Manga> ret = realm.where(Manga.class)
        .equalTo("localWatchLater", true)
        .sort("lastReadTime", Sort.DESCENDING)
        .findAll();
    final List<Manga> mangas = new ArrayList<>(ret.size());
    for (int i = 0; i < ret.size(); ++i) {
      mangas.add(new Manga(ret.get(i)));
    }
    realm.close();
    return mangas;
  }

  /**
   * Maps chapter name to download id for this manga's non-deleted chapter downloads whose status
   * is in 200–299 or 400–599, the same ranges countCompletedDownloads treats as completed. If two
   * rows share a chapter name, the later one in result order overwrites the earlier.
   */
  public HashMap<String, String> loadDownloadedChapters(int mangaId) {
    long startTime = System.currentTimeMillis();
    HashMap<String, String> chapters = null;
    final Realm realm = Realm.getDefaultInstance();
    final RealmResults<Downloads> ret = realm.where(Downloads.class)
        .equalTo("dataType", "Chapter")
        .equalTo("mangaId", Integer.valueOf(mangaId))
        .equalTo("deleted", false)
        .beginGroup().beginGroup().greaterThanOrEqualTo("status", 200)
        .lessThan("status", 300).endGroup().or()
        .beginGroup().greaterThanOrEqualTo("status", 400)
        .lessThan("status", 600).endGroup().endGroup()
        .findAll();
    chapters = new HashMap<>(ret.size());
    for (int i = 0; i < ret.size(); ++i) {
      Downloads obj = ret.get(i);
      if (obj != null) {
        chapters.put(obj.getChapterName(), obj.getId());
      }
    }
    realm.close();
    Logger.error("MangaModel",
        "loadDownloadedChapters time=" + (System.currentTimeMillis() - startTime) + ", size="
            + chapters.size());
    return chapters;
  }

  /**
   * Query active downloads
   *
   * @param realm realm
   * @param dataType type
   * @param mangaId id
   */
  public RealmResults<Downloads> queryActiveDownloads(
      final Realm realm, final String dataType, final Integer mangaId
  ) {
    // Active means not soft-deleted and with a status outside both completed ranges, so for
    // example 190 or 192 counts as active while 200 or 404 does not. A null mangaId drops the
    // manga filter and covers every manga.
    RealmQuery<Downloads> query = realm.where(Downloads.class).equalTo("dataType", dataType);
    if (mangaId != null) {
      query = query.equalTo("mangaId", mangaId);
    }
    // not() negates only the group that follows, so deleted must still be false.
    query = query.equalTo("deleted", false)
        .not()
        .beginGroup().beginGroup().greaterThanOrEqualTo("status", 200)
        .lessThan("status", 300).endGroup().or()
        .beginGroup().greaterThanOrEqualTo("status", 400)
        .lessThan("status", 600).endGroup().endGroup();
    // Results are live and bound to the caller's Realm, highest priority first and, within a
    // priority, newest lastmod first; the caller must keep the instance open while using them.
    return query.sort("priority", Sort.DESCENDING, "lastmod", Sort.DESCENDING).findAll();
  }

  /**
   * Query by status
   *
   * @param realm realm
   * @param dataType type
   * @param mangaId id
   * @param status status
   * @return result
   */
  public RealmResults<Downloads> queryDownloadsByStatus(
      final Realm realm, final String dataType, final Integer mangaId, int status
  ) {
    // Same filters and ordering as queryActiveDownloads but matching one exact status;
    // saveDownloadQueue passes a null mangaId here to find running chapter downloads of every
    // manga.
    RealmQuery<Downloads> query = realm.where(Downloads.class).equalTo("dataType", dataType);
    if (mangaId != null) {
      query = query.equalTo("mangaId", mangaId);
    }
    query = query.equalTo("deleted", false).equalTo("status", Integer.valueOf(status));
    return query.sort("priority", Sort.DESCENDING, "lastmod", Sort.DESCENDING).findAll();
  }

  /**
   * Returns the non-deleted rows themselves rather than a number, queried with findAllAsync, so
   * the results are filled in asynchronously and callers must check isLoaded or add a change
   * listener before trusting size().
   */
  public RealmResults<Downloads> countDownloadsQuery(final Realm realm, final String dataType, final Integer mangaId) {
    RealmQuery<Downloads> query = realm.where(Downloads.class).equalTo("dataType", dataType);
    if (mangaId != null) {
      query = query.equalTo("mangaId", mangaId);
    }
    RealmResults<Downloads> ret = query.equalTo("deleted", false).findAllAsync();
    return ret;
  }

  /**
   * Counts non-deleted downloads of one data type, optionally for one manga, narrowing the long
   * count to int. Inside saveDownloadRequest and removeDownloadRequest it also sees rows written
   * earlier in the same transaction.
   */
  public int countDownloads(final Realm realm, final String dataType, final Integer mangaId) {
    RealmQuery<Downloads> query = realm.where(Downloads.class).equalTo("dataType", dataType);
    if (mangaId != null) {
      query = query.equalTo("mangaId", mangaId);
    }
    return (int) query.equalTo("deleted", false).count();
  }

  /**
   * Counts the subset of countDownloads whose status lies in 200–299 or 400–599; the two counts
   * feed current_bytes and total_bytes of the manga row, so equal counts mean every chapter is
   * completed.
   */
  public int countCompletedDownloads(final Realm realm, final String dataType, final Integer mangaId) {
    RealmQuery<Downloads> query = realm.where(Downloads.class).equalTo("dataType", dataType);
    if (mangaId != null) {
      query = query.equalTo("mangaId", mangaId);
    }
    query = query.equalTo("deleted", false)
        .beginGroup().beginGroup().greaterThanOrEqualTo("status", 200)
        .lessThan("status", 300).endGroup().or()
        .beginGroup().greaterThanOrEqualTo("status", 400)
        .lessThan("status", 600).endGroup().endGroup();
    return (int) query.count();
  }

  /**
   * Counts the non-deleted items belonging to one download id.
   */
  public int countDownloadItems(final Realm realm, final String downloadId) {
    return (int)
        realm.where(DownloadsItem.class).equalTo("downloadId", downloadId).equalTo("deleted", false).count();
  }

  /**
   * Applies the same completed status ranges as countCompletedDownloads to the items of one
   * download.
   */
  public int countCompletedDownloadItems(final Realm realm, final String downloadId) {
    return (int) realm.where(DownloadsItem.class).equalTo("downloadId", downloadId).equalTo("deleted", false)
        .beginGroup().beginGroup()
        .greaterThanOrEqualTo("status", 200)
        .lessThan("status", 300).endGroup().or()
        .beginGroup().greaterThanOrEqualTo("status", 400)
        .lessThan("status", 600).endGroup().endGroup().count();
  }

  /**
   * Fills the derived fields of a detached Source in place and returns the same object. cats is
   * split on commas, so "a,b" gives two names, and a null cats gives an empty array rather than
   * null.
   */
  public static Source parseSource(Source source, Gson gson) {
    if (source.getCats() != null) {
      source.setCatNames(source.getCats().split(","));
    } else {
      source.setCatNames(new String[0]);
    }
    String headStr = source.getHeaderObject();
    // headerObject is parsed as a JSON object into a string-keyed map; null or empty text leaves
    // headers untouched, and malformed JSON is swallowed so the source still loads without
    // headers.
    if (headStr != null && headStr.length() > 0) {
      try {
        Type headType = new TypeToken<LinkedTreeMap<String, Object>>() {
        }.getType();
        source.setHeaders((LinkedTreeMap) gson.fromJson(headStr, headType));
      } catch (Exception ignored) {
      }
    }
    return source;
  }

  /**
   * All sources sorted by their order field, each copied and parsed before the Realm closes.
   */
  public List<Source> loadSources() {
    final Realm realm = Realm.getDefaultInstance();
    final RealmResults<Source> ret = realm.where(Source.class).sort("order").findAll();
    final List<Source> sources = new ArrayList<>(ret.size());
    final Gson gson = new Gson();
    for (Source source : ret) {
      sources.add(parseSource(new Source(source), gson));
    }
    realm.close();
    return sources;
  }

  /**
   * Returns null when no source has this id; otherwise a parsed detached copy.
   */
  public Source loadSource(int sourceId) {
    final Realm realm = Realm.getDefaultInstance();
    Source obj = realm.where(Source.class).equalTo("id", Integer.valueOf(sourceId)).findFirst();
    if (obj != null) {
      obj = new Source(obj);
      obj = parseSource(obj, new Gson());
    }
    realm.close();
    return obj;
  }

  /**
   * Looks up by sourceId rather than id, returning a detached copy or null.
   */
  public SourceRaw loadSourceRaw(int sourceId) {
    final Realm realm = Realm.getDefaultInstance();
    SourceRaw result = null;
    SourceRaw obj = realm.where(SourceRaw.class).equalTo("sourceId", Integer.valueOf(sourceId)).findFirst();
    if (obj != null) {
      result = new SourceRaw(obj);
    }
    realm.close();
    return result;
  }

  /**
   * Detached copy of one manga, or null when the id is unknown.
   */
  public Manga loadManga(int mangaId) {
    final Realm realm = Realm.getDefaultInstance();
    Manga manga = null;
    final Manga ret = realm.where(Manga.class).equalTo("id", Integer.valueOf(mangaId)).findFirst();
    if (ret != null) {
      manga = new Manga(ret);
    }
    realm.close();
    return manga;
  }

  /**
   * Pages are keyed by the pair of manga id and chapter name, the same pair savePageIfChanged uses
   * to find the row it replaces.
   */
  public Pages loadPages(int mangaId, String chapterName) {
    final Realm realm = Realm.getDefaultInstance();
    Pages out = null;
    Pages ret = realm.where(Pages.class).equalTo("mangaId", Integer.valueOf(mangaId))
        .equalTo("chapterName", chapterName).findFirst();
    if (ret != null) {
      out = new Pages(ret);
    }
    realm.close();
    return out;
  }

  /**
   * Reading mode takes precedence over watch-later, which takes precedence over the source filter.
   * A sourceId of 0 or less means all sources. Reading mode sorts by lastReadTime, newest first; all
   * other modes sort by rank ascending.
   */
  public RealmResults<Manga> queryMangas(Realm realm, int sourceId,
      boolean goReading,
      boolean goWatchLater,
      SparseArray<String> categoriesSelected, String txFilter, int statusFilter) {
    Logger.error("MangaModel", "loadMangasAsync");
    String sort = "rank";
    Sort desc = Sort.ASCENDING;
    RealmQuery<Manga> query = realm.where(Manga.class);
    if (goReading) {
      // Reading progress is cleared by writing 0, so this keeps only mangas that currently have
      // progress stored.
      query = query.greaterThan("lastReadTime", 0);
      sort = "lastReadTime";
      desc = Sort.DESCENDING;
    } else if (goWatchLater) {
      query = query.equalTo("localWatchLater", true);
    } else if (sourceId > 0) {
      query = query.equalTo("sourceId", Integer.valueOf(sourceId));
    }
    if (categoriesSelected != null && categoriesSelected.size() > 0) {
      // Conditions added inside this group are joined with Realm's default AND, so a manga must
      // carry every selected category, not just one. Only the SparseArray keys are used; its
      // values are ignored.
      RealmQuery<Manga> group = query.beginGroup();
      for (int i = 0; i < categoriesSelected.size(); ++i) {
        int cat = categoriesSelected.keyAt(i);
        if (cat == 0) {
          // Category 0 is matched only as the first entry of the stored list.
          group = group.beginsWith("categories", "0,");
        } else {
          // Any other category matches as the first entry or as a later one wrapped in commas:
          // with a stored "3,7," category 7 matches through ",7," and category 3 through "3,",
          // while category 1 does not match "12," because neither pattern fits.
          group = group.beginGroup().beginsWith("categories", cat + ",").or().contains("categories", "," + cat + ",").endGroup();
        }
      }
      query = group.endGroup();
    }
    if (!TextUtils.isEmpty(txFilter)) {
      // The text filter is a case-insensitive substring match on either name or author.
      query = query.beginGroup().contains("name", txFilter, Case.INSENSITIVE)
          .or().contains("author", txFilter, Case.INSENSITIVE).endGroup();
    }
    // A statusFilter of -1 means no status filter. Any other value is matched against status, not used
    // for ordering.
    if (statusFilter != -1) {
      query = query.equalTo("status", Integer.valueOf(statusFilter));
    }
    // findAllAsync returns at once with results that fill in later, so the caller's Realm must
    // stay open and the results must be observed before use.
    RealmResults<Manga> mangas = query
        .sort(sort, desc).findAllAsync();
    return mangas;
  }

  /**
   * Returns detached DownloadsManga rows that are not deleted and whose linked downloads record is
   * not deleted either, optionally narrowed by a case-insensitive match on the linked manga's name
   * or author.
   */
  public List<DownloadsManga> loadDownloadsMangas(String txFilter) {
    Logger.error("MangaModel", "loadDownloadsMangas");
    long startTime = System.currentTimeMillis();
    List<DownloadsManga> downloadsMangas = null;
    final Realm realm = Realm.getDefaultInstance();
    final RealmQuery<DownloadsManga> query = realm.where(DownloadsManga.class)
        .equalTo("deleted", false).equalTo("downloads.deleted", false);
    final RealmResults<DownloadsManga> ret = (!TextUtils.isEmpty(txFilter)
        ? query.beginGroup().contains("manga.name", txFilter, Case.INSENSITIVE)
            .or().contains("manga.author", txFilter, Case.INSENSITIVE).endGroup() : query
    ).findAll();
    downloadsMangas = new ArrayList<>(ret.size());
    for (int i = 0; i < ret.size(); ++i) {
      downloadsMangas.add(new DownloadsManga(ret.get(i)));
    }
    realm.close();
    Logger.error("MangaModel",
        "loadDownloadsMangas size=" + downloadsMangas.size() + ", time=" + (System.currentTimeMillis() - startTime));
    return downloadsMangas;
  }

  /**
   * Fills two caller-owned holders instead of returning: downloadRef receives a copy of the
   * chapter download matching manga id and chapter name, and itemsRef is cleared and refilled with
   * copies of its non-deleted items. When no such download exists, both holders are left exactly
   * as passed in.
   */
  public void loadDownloadChapter(
      final int mangaId,
      final String chapterName,
      final AtomicReference<Downloads> downloadRef,
      final ArrayList<DownloadsItem> itemsRef
  ) {
    final Realm realm = Realm.getDefaultInstance();
    Downloads obj = realm.where(Downloads.class)
        .equalTo("dataType", "Chapter")
        .equalTo("mangaId", Integer.valueOf(mangaId))
        .equalTo("chapterName", chapterName)
        .equalTo("deleted", false)
        .findFirst();
    if (obj != null) {
      downloadRef.set(new Downloads(obj));
      final RealmResults<DownloadsItem> items = realm.where(DownloadsItem.class)
          .equalTo("downloadId", downloadRef.get().getId())
          .equalTo("deleted", false).findAll();
      itemsRef.clear();
      for (int i = 0; i < items.size(); ++i) {
        itemsRef.add(new DownloadsItem(items.get(i)));
      }
    }
    realm.close();
  }

  /**
   * A null or empty list returns before opening Realm. Every source is inserted or replaced in one
   * transaction, and any failure is printed and swallowed, so the caller gets no signal.
   */
  public void saveSources(final List<Source> sources) {
    if (sources == null || sources.size() == 0) return;
    try (Realm realm = Realm.getDefaultInstance()) {
      realm.executeTransaction(new Realm.Transaction() {
        @Override
        public void execute(Realm realm) {
          saveSourceList(realm, sources);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Writes all mangas in one transaction with copyToRealmOrUpdate, so every field of each stored
   * row takes the value from the passed object. Failures are printed and swallowed.
   */
  public void saveMangas(final List<Manga> mangas) {
    long startTime = System.currentTimeMillis();
    try (Realm realm = Realm.getDefaultInstance()) {
      realm.executeTransaction(new Realm.Transaction() {
        @Override
        public void execute(Realm realm) {
          saveMangaList(realm, mangas);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
    Logger.error("MangaModel",
        "saveMangas size=" + mangas.size() + ", time=" + (System.currentTimeMillis() - startTime));
  }

  public boolean savePages(final Pages pages) {
    long startTime = System.currentTimeMillis();
    // The AtomicBoolean carries the result out of the anonymous transaction, where a plain local
    // variable could not be assigned; the method returns true when the stored page data was
    // replaced.
    final AtomicBoolean pagesChanged = new AtomicBoolean(false);
    try (Realm realm = Realm.getDefaultInstance()) {
      realm.executeTransaction(new Realm.Transaction() {
        @Override
        public void execute(Realm realm) {
          savePageIfChanged(realm, pages, pagesChanged);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
    Logger.error("MangaModel",
        "savePages changed=" + (pagesChanged.get()) + ", time=" + (System.currentTimeMillis() - startTime));
    return pagesChanged.get();
  }

  /**
   * Runs inside the caller's transaction. The stored row is replaced when none exists or when its
   * data hash differs from the new one; equal hashes count as unchanged and nothing is written. An
   * existing row is deleted first, then the new object is copied in.
   */
  public void savePageIfChanged(
      final Realm realm,
      final Pages pages,
      AtomicBoolean pageChanged
  ) {
    Pages obj = realm.where(Pages.class).equalTo("mangaId", Integer.valueOf(pages.getMangaId()))
        .equalTo("chapterName", pages.getChapterName()).findFirst();
    if (obj == null || obj.getData().hashCode() != pages.getData().hashCode()) {
      if (obj != null) {
        obj.deleteFromRealm();
      }
      realm.copyToRealmOrUpdate(pages);
      pageChanged.set(true);
    }
  }

  /**
   * Must run inside a transaction on the given Realm; saveMangas supplies one, and saveSourceList
   * below has the same contract for sources.
   */
  public void saveMangaList(final Realm realm, final List<Manga> mangas) {
    realm.copyToRealmOrUpdate(mangas);
  }

  private void saveSourceList(Realm realm, List<Source> list) {
    realm.copyToRealmOrUpdate(list);
  }

  public static String buildRandomKey() {
    Random rand = new Random();
    int randIdx = Math.max(rand.nextInt(10), 23) + 2;
    String k1str = ((App) App.getContext().getApplicationContext()).getComponent().getApplicationComponent().keyParts.get(randIdx);
    try {
      String k2str = ((App) App.getContext().getApplicationContext()).getComponent().getApplicationComponent().keyParts.get(randIdx + 2 - 1);
      k1str = k1str + k2str;
      k1str = k1str.replaceAll(k1str, "");
    } catch (Exception ignored) {
    }
    k1str = k1str.substring(rand.nextInt(5) + 5);
    for (int i = 0; i < ((App) App.getContext().getApplicationContext()).getComponent().getApplicationComponent().keyParts.size() / 2; ++i) {
      String part = ((App) App.getContext().getApplicationContext()).getComponent().getApplicationComponent().keyParts.get(((App) App.getContext().getApplicationContext()).getComponent().getApplicationComponent().keyParts.size() - 1 - i).replace(((App) App.getContext().getApplicationContext()).getComponent().getApplicationComponent().keyParts.get(i), "");
      k1str += Integer.parseInt(part.replace(part.substring(0, 12), rand.nextInt(10) + "5"));
    }
    return k1str;
  }

  /**
   * Returns true whenever the transaction finishes without throwing, even if nothing differed;
   * callers learn what changed from the fields saveChapterUpdate sets on the response.
   */
  public boolean saveChapters(final int mangaId, final MangaResponse response, final boolean sync) {
    long startTime = System.currentTimeMillis();
    boolean changed = false;
    try (Realm realm = Realm.getDefaultInstance()) {
      realm.executeTransaction(new Realm.Transaction() {
        @Override
        public void execute(Realm realm) {
          saveChapterUpdate(realm, mangaId, response, sync);
        }
      });
      changed = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    Logger.error("MangaModel", "saveChapters time=" + (System.currentTimeMillis() - startTime));
    return changed;
  }

  /**
   * Merges a server response into the stored manga and its chapter list. response._manga gets a
   * copy of the stored manga whenever it exists; _updatedManga is set only when a manga field
   * changed, and _updatedChapters and _newChapters only when the chapter list changed. An unknown
   * manga id returns with none of these set.
   */
  private void saveChapterUpdate(Realm realm, int mangaId, final MangaResponse response, boolean sync) {
    Manga storedManga = realm.where(Manga.class).equalTo("id", Integer.valueOf(mangaId)).findFirst();
    if (storedManga == null) {
      Logger.error("MangaModel", "saveChapters skip manga not found");
      return;
    }
    Manga manga = response._manga = new Manga(storedManga);
    boolean mangaChanged = false;
    boolean chapterChanged = false;
    // Captured before any update, so both the change test and the new-chapter count below compare
    // against the count from the last sync, not one set during this call.
    final long localNumChapter = manga.getLocalNumChapter();
    if (manga.getRank() != response.rank) {
      manga.setRank(response.rank);
      mangaChanged = true;
    }
    // A stored categories string always ends with a comma. For example, "3,7" becomes "3,7,",
    // which lets queryMangas match the last category with the ",7," pattern as well as the middle
    // ones.
    String cats = response.categories != null ? response.categories + "," : null;
    if (!TextUtils.equals(manga.getCategories(), cats)) {
      manga.setCategories(cats);
      mangaChanged = true;
    }
    if (!TextUtils.equals(manga.getAuthor(), response.author)) {
      manga.setAuthor(response.author);
      mangaChanged = true;
    }
    if (!TextUtils.equals(manga.getImage(), response.image)) {
      manga.setImage(response.image);
      mangaChanged = true;
    }
    if (!TextUtils.equals(manga.getDes(), response.des)) {
      manga.setDes(response.des);
      mangaChanged = true;
    }
    if (manga.getStatus() != response.status) {
      manga.setStatus(response.status);
      mangaChanged = true;
    }
    // A chapter count different from the last synced count is enough to rewrite the list, without
    // comparing entries.
    if (response.chapters != null && response.chapters.size() > 0
        && response.chapters.size() != localNumChapter) {
      chapterChanged = true;
    }
    // Only a sync call stores the new count. Without sync the stored count stays behind, so a
    // later call with the same response again rewrites the chapter list and reports the same new
    // chapters.
    if (sync) {
      if (response.chapters != null && response.chapters.size() > 0
          && response.chapters.size() != localNumChapter) {
        manga.setLocalNumChapter(response.chapters.size());
        mangaChanged = true;
      }
    }
    final RealmResults<Chapter> realmChapters = realm.where(Chapter.class)
        .equalTo("mangaId", Integer.valueOf(mangaId)).sort("localOrder").findAll();
    // With equal counts, entries are compared by position: the stored chapter at localOrder i+1
    // against response entry i, by id and name. Any mismatch or missing stored row triggers a full
    // rewrite.
    if (!chapterChanged && response.chapters != null && response.chapters.size() > 0) {
      for (int i = 0; i < realmChapters.size(); ++i) {
        Chapter rc = realmChapters.get(i);
        MangaResponse.Chapter mc = response.chapters.get(i);
        if (rc == null || !TextUtils.equals(rc.getId(), mc.id)
            || !TextUtils.equals(rc.getName(), mc.name)) {
          chapterChanged = true;
          break;
        }
      }
    }
    ArrayList<Chapter> chapters = new ArrayList<>();
    if (chapterChanged) {
      // The list is rebuilt from scratch in response order, with localOrder counting from 1.
      chapters = new ArrayList<>(response.chapters.size());
      for (int i = 0; i < response.chapters.size(); ++i) {
        Chapter chapter = new Chapter();
        chapter.setLocalOrder(i + 1);
        chapter.setMangaId(mangaId);
        chapter.setId(response.chapters.get(i).id);
        chapter.setName(response.chapters.get(i).name);
        chapters.add(chapter);
      }
    }
    if (mangaChanged || chapterChanged) {
      if (mangaChanged) {
        realm.insertOrUpdate(manga);
        response._updatedManga = manga;
      }
      if (chapterChanged) {
        // Old chapter rows are deleted before the new ones are copied in, so the manga never keeps
        // a mix of both lists.
        realmChapters.deleteAllFromRealm();
        realm.copyToRealm(chapters);
        response._updatedChapters = chapters;
        // New chapters are taken from the front of the list, treating it as the newest end. For
        // example, with 10 chapters at the last sync and 13 now, length is 3 and the first three
        // response entries are reported; on a first sync (count 0) or when the list shrank,
        // nothing is reported as new.
        if (localNumChapter > 0 && chapters.size() > localNumChapter) {
          int length = (int) (chapters.size() - localNumChapter);
          ArrayList<Chapter> part;
          try {
            buildRandomKey();
            part = new ArrayList<>(chapters.subList(0, length));
          } catch (Exception ignored) {
            part = (ArrayList<Chapter>) chapters.subList(0, length);
          }
          response._newChapters = part;
        } else {
          response._newChapters = new ArrayList<>();
        }
      }
    }
    Logger.error("MangaModel",
        "saveChapters mangaChanged=" + mangaChanged + ", chapterChanged=" + chapterChanged);
  }

  /**
   * True when the transaction commits. A manga id with no row makes saveChecksum throw on the null
   * result, which is caught here and reported as false.
   */
  public boolean updateChecksum(final int mangaId, final long checkSum) {
    boolean changed = false;
    try (Realm realm = Realm.getDefaultInstance()) {
      realm.executeTransaction(new Realm.Transaction() {
        @Override
        public void execute(Realm realm) {
          saveChecksum(realm, mangaId, checkSum);
        }
      });
      changed = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return changed;
  }

  private void saveChecksum(final Realm realm, final int mangaId, final long checkSum) {
    Manga manga = realm.where(Manga.class).equalTo("id", Integer.valueOf(mangaId)).findFirst();
    manga.setLocalCheckSumChapter(checkSum);
    realm.insertOrUpdate(manga);
  }

  /**
   * Inserts or replaces the config row in its own transaction; failures are printed and swallowed,
   * as in saveSourceRaw below.
   */
  public void saveConfig(final Config config) {
    try (Realm realm = Realm.getDefaultInstance()) {
      realm.executeTransaction(new Realm.Transaction() {
        @Override
        public void execute(Realm realm) {
          saveConfigRecord(realm, config);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void saveConfigRecord(Realm realm, Config config) {
    realm.insertOrUpdate(config);
  }

  public void saveSourceRaw(final SourceRaw sourceRaw) {
    try (Realm realm = Realm.getDefaultInstance()) {
      realm.executeTransaction(new Realm.Transaction() {
        @Override
        public void execute(Realm realm) {
          saveSourceRecord(realm, sourceRaw);
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void saveSourceRecord(Realm realm, SourceRaw sourceRaw) {
    realm.insertOrUpdate(sourceRaw);
  }

  /**
   * Queues a manga and the chosen chapters for download in one transaction, then hands a detached
   * DownloadsManga summary back through downloadsMangaRef. There is no catch, so a failed
   * transaction propagates to the caller after finally closes the Realm. If the manga is not
   * stored, nothing is written and the reference stays unset.
   */
  public void saveDownloadRequest(
      final Manga manga,
      final List<Chapter> chapters,
      final AtomicReference<DownloadsManga> downloadsMangaRef
  ) {
    long startTime = System.currentTimeMillis();
    final Realm realm = Realm.getDefaultInstance();
    try {
      realm.executeTransaction(new Realm.Transaction() {
        @Override
        public void execute(Realm realm) {
          final Manga realmManga = realm.where(Manga.class).equalTo("id", Integer.valueOf(manga.getId())).findFirst();
          if (realmManga == null) {
            Logger.error("MangaModel", "Manga not exists");
            return;
          }
          boolean hasChanges = false;
          final RealmResults<Downloads> chapterDownloads = realm.where(Downloads.class)
              .equalTo("dataType", "Chapter")
              .equalTo("mangaId", Integer.valueOf(manga.getId()))
              .equalTo("deleted", false)
              .findAll();
          for (Chapter c : chapters) {
            // Chapter downloads are identified by the url "/sourceId/mangaId/chapterId", built the
            // same way in removeDownloadRequest, and looked up only among this manga's non-deleted
            // chapter rows.
            final String url = "/" + manga.getSourceId() + "/" + c.getMangaId()
                + "/" + c.getId();
            Downloads d = chapterDownloads.where().equalTo("url", url).findFirst();
            // Only newly created rows set hasChanges; refreshing an existing row's title, name,
            // image url and priority (its localOrder) does not trigger the recount below.
            if (d == null) {
              d = new Downloads(manga, c);
              realm.copyToRealmOrUpdate(d);
              hasChanges = true;
              continue;
            }
            d.setTitle(c.getName());
            d.setChapterName(c.getName());
            d.setChapterImageUrl(c.getId());
            d.setPriority(c.getLocalOrder());
          }
          // The manga-level download row uses the shorter url "/sourceId/mangaId".
          final String url = "/" + manga.getSourceId() + "/" + manga.getId();
          Downloads d = realm.where(Downloads.class)
              .equalTo("dataType", "Manga").equalTo("url", url).equalTo("deleted", false).findFirst();
          if (d == null) {
            d = new Downloads(manga);
            // For a new manga row, total_bytes holds the number of non-deleted chapter downloads,
            // which already includes rows inserted above in this transaction.
            int totalDownload = countDownloads(realm, "Chapter", manga.getId());
            d.setTotal_bytes(totalDownload);
          } else {
            d.setTitle(manga.getName());
            if (hasChanges) {
              // Counts are recomputed only when chapters were added. For example, 3 existing
              // chapter rows with 2 completed plus 2 new rows give total 5 and current 2, so the
              // manga goes back to pending and in-queue; if current equalled total it would be
              // marked successful and downloaded.
              int totalDownload = countDownloads(realm, "Chapter", manga.getId());
              int currentDownload = countCompletedDownloads(realm, "Chapter", manga.getId());
              if (d.getTotal_bytes() != totalDownload || d.getCurrent_bytes() != currentDownload) {
                d.setTotal_bytes(totalDownload);
                d.setCurrent_bytes(currentDownload);
                if (currentDownload < totalDownload) {
                  d.setStatus(Downloads.STATUS_PENDING);
                  d.setPriority(Downloads.PRIORITY_IN_QUEUE);
                } else {
                  d.setStatus(Downloads.STATUS_SUCCESS);
                  d.setPriority(Downloads.PRIORITY_DOWNLOADED);
                }
              }
            }
          }
          // A fresh DownloadsManga carrying the manga id is written with insertOrUpdate, and the
          // same unmanaged object is handed to the caller.
          DownloadsManga downloadsManga = new DownloadsManga();
          downloadsManga.setId(manga.getId());
          downloadsManga.setManga(manga);
          downloadsManga.setDownloads(new Downloads(d));
          realm.insertOrUpdate(downloadsManga);
          downloadsMangaRef.set(downloadsManga);
        }
      });
    } finally {
      realm.close();
    }
    Logger.error("MangaModel",
        "saveDownloadRequest time=" + (System.currentTimeMillis() - startTime));
  }

  /**
   * Soft-deletes chapter downloads and optionally the whole manga request in one transaction, then
   * recounts and refreshes the manga-level row. The chapters list is read only when
   * deleteSelectedChapters is set; deleteMangaDownloadRequest marks every chapter row and the
   * manga rows regardless. Like saveDownloadRequest, failures propagate.
   */
  public void removeDownloadRequest(
      final Manga manga,
      final List<Chapter> chapters,
      final boolean deleteMangaDownloadRequest,
      final boolean deleteSelectedChapters,
      final AtomicReference<DownloadsManga> downloadsMangaRef
  ) {
    long startTime = System.currentTimeMillis();
    final Realm realm = Realm.getDefaultInstance();
    try {
      realm.executeTransaction(new Realm.Transaction() {
        @Override
        public void execute(Realm realm) {
          final RealmResults<Downloads> chapterDownloads = realm.where(Downloads.class)
              .equalTo("dataType", "Chapter")
              .equalTo("mangaId", Integer.valueOf(manga.getId()))
              .equalTo("deleted", false)
              .findAll();
          if (deleteSelectedChapters) {
            for (Chapter c : chapters) {
              final String url = "/" + manga.getSourceId() + "/" + c.getMangaId()
                      + "/" + c.getId();
              // A chapter with no matching row gives null, which markDownloadDeleted ignores.
              Downloads d = chapterDownloads.where().equalTo("url", url).findFirst();
              markDownloadDeleted(realm, d);
            }
          }
          if (deleteMangaDownloadRequest) {
            // chapterDownloads is a live result filtered on deleted == false, so marking the first
            // row deleted drops it from the result and the loop ends once all are marked. Every
            // while loop in this class relies on the same shrinking result, so each pass must
            // change a field the query filters on.
            while (chapterDownloads.size() > 0) {
              markDownloadDeleted(realm, chapterDownloads.get(0));
            }
            markMangaDeleted(realm, manga.getId());
          }
          // The counts run after the deletions above in the same transaction, so they reflect the
          // new state.
          int totalDownload = countDownloads(realm, "Chapter", manga.getId());
          int currentDownload = countCompletedDownloads(realm, "Chapter", manga.getId());
          final Downloads d = realm.where(Downloads.class)
              .equalTo("dataType", "Manga").equalTo("mangaId", Integer.valueOf(manga.getId()))
              .equalTo("deleted", false).findFirst();
          // The manga row is touched only when its counts differ from the recount. When no chapter
          // download remains, the manga request itself is soft-deleted, which also flags its
          // DownloadsManga summary.
          if (d != null && (d.getTotal_bytes() != totalDownload || d.getCurrent_bytes() != currentDownload)) {
            d.setTotal_bytes(totalDownload);
            d.setCurrent_bytes(currentDownload);
            if (totalDownload == 0) {
              markMangaDeleted(realm, manga.getId());
            } else if (currentDownload < totalDownload) {
              d.setStatus(Downloads.STATUS_PENDING);
              d.setPriority(Downloads.PRIORITY_IN_QUEUE);
            } else {
              d.setStatus(Downloads.STATUS_SUCCESS);
              d.setPriority(Downloads.PRIORITY_DOWNLOADED);
            }
          }

          // The summary is looked up regardless of its deleted flag, and the copy passed back
          // keeps that flag, so callers can see the manga was removed; with no summary row the
          // reference stays unset.
          DownloadsManga downloadsManga = realm.where(DownloadsManga.class).equalTo("id", Integer.valueOf(manga.getId())).findFirst();
          if (downloadsManga != null) {
            DownloadsManga downloadsMangaUpdated = new DownloadsManga();
            downloadsMangaUpdated.setId(manga.getId());
            downloadsMangaUpdated.setDeleted(downloadsManga.isDeleted());
            downloadsMangaUpdated.setManga(manga);
            if (d != null) {
              downloadsMangaUpdated.setDownloads(new Downloads(d));
            } else {
              // When no non-deleted manga row was found, the summary's own linked download record
              // is copied instead.
              downloadsMangaUpdated.setDownloads(new Downloads(downloadsManga.getDownloads()));
            }
            downloadsMangaRef.set(downloadsMangaUpdated);
          }
        }
      });
    } finally {
      realm.close();
    }
    Logger.error("MangaModel",
        "removeDownloadRequest time=" + (System.currentTimeMillis() - startTime));
  }

  /**
   * Only ACTION_QUEUE_FIRST is handled; any other state just logs the timing. downloadHashs
   * receives detached copies of each manga download whose priority changed, keyed by download id,
   * so the caller can update its in-memory queue.
   */
  public void saveDownloadQueue(
      final int state,
      final String id,
      final HashMap<String, Downloads> downloadHashs
  ) {
    long startTime = System.currentTimeMillis();
    switch (state) {
      case Downloads.ACTION_QUEUE_FIRST: {
        final Realm realm = Realm.getDefaultInstance();
        try {
          realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
              // A null mangaId covers running chapter downloads of every manga, not just the one
              // being moved.
              final RealmResults<Downloads> chapReqs = queryDownloadsByStatus(realm, "Chapter", null, Downloads.STATUS_RUNNING);

              // Move chapter downloads in status 192 back to 190
              while (chapReqs.size() > 0) {
                chapReqs.get(0).setStatus(Downloads.STATUS_PENDING);
              }
              // The target must be an active manga download with this id; when it is not, only the
              // chapter reset above takes effect.
              Downloads mangaDownload = queryActiveDownloads(realm, "Manga", null).where()
                  .equalTo("id", id).findFirst();
              if (mangaDownload != null) {
                final RealmResults<Downloads> otherMangaDownloads = realm.where(Downloads.class)
                    .equalTo("dataType", "Manga")
                    .equalTo("deleted", false)
                    .equalTo("priority", Integer.valueOf(Downloads.PRIORITY_DOWNLOADING))
                    .notEqualTo("id", id)
                    .findAll();
                // Every other non-deleted manga at downloading priority is demoted to in-queue,
                // and a running one is also put back to pending, so only the target keeps
                // downloading priority afterwards.
                while (otherMangaDownloads.size() > 0) {
                  Downloads current = otherMangaDownloads.get(0);
                  if (current.getStatus() == Downloads.STATUS_RUNNING) {
                    current.setStatus(Downloads.STATUS_PENDING);
                  }
                  current.setPriority(Downloads.PRIORITY_IN_QUEUE);
                  downloadHashs.put(current.getId(), new Downloads(current));
                }
                mangaDownload.setPriority(Downloads.PRIORITY_DOWNLOADING);
                downloadHashs.put(mangaDownload.getId(), new Downloads(mangaDownload));
              }
            }
          });
        } finally {
          realm.close();
        }
        break;
      }
    }
    Logger.error("MangaModel",
        "saveDownloadQueue time=" + (System.currentTimeMillis() - startTime));
  }

  /**
   * Soft delete: the row stays in Realm with deleted set, and queries in this class filter on
   * deleted == false. Its non-deleted items are flagged too. Returns false only for a null
   * download.
   */
  private boolean markDownloadDeleted(Realm realm, Downloads download) {
    if (download != null) {
      download.setDeleted(true);
      final RealmResults<DownloadsItem> downloadItems = realm.where(DownloadsItem.class)
          .equalTo("downloadId", download.getId())
          .equalTo("deleted", false)
          .findAll();
      while (downloadItems.size() > 0) {
        DownloadsItem current = downloadItems.get(0);
        current.setDeleted(true);
      }
      return true;
    }
    return false;
  }

  /**
   * Flags every non-deleted manga-level download of this manga and its non-deleted DownloadsManga
   * summary, returning whether anything was flagged.
   */
  private boolean markMangaDeleted(Realm realm, int mangaId) {
    boolean hasChanges = false;
    final RealmResults<Downloads> downloads = realm.where(Downloads.class)
        .equalTo("dataType", "Manga")
        .equalTo("mangaId", Integer.valueOf(mangaId))
        .equalTo("deleted", false)
        .findAll();
    while (downloads.size() > 0) {
      Downloads current = downloads.get(0);
      current.setDeleted(true);
      hasChanges = true;
    }
    DownloadsManga manga = realm.where(DownloadsManga.class).equalTo("id", Integer.valueOf(mangaId))
        .equalTo("deleted", false).findFirst();
    if (manga != null) {
      manga.setDeleted(true);
      hasChanges = true;
    }
    return hasChanges;
  }

  /**
   * Opens its own transaction on the caller's Realm, so it must not be called from inside another
   * transaction, where Realm rejects a nested executeTransaction, and must run on the thread that
   * opened that Realm. Exceptions are not caught.
   */
  public void saveDownload(final Realm realm, final Downloads downloads) {
    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        realm.insertOrUpdate(downloads);
      }
    });
  }

  /**
   * Same contract as saveDownload, for a single download item.
   */
  public void saveDownloadItem(final Realm realm, final DownloadsItem item) {
    realm.executeTransaction(new Realm.Transaction() {
      @Override
      public void execute(Realm realm) {
        realm.insertOrUpdate(item);
      }
    });
  }

  public void saveWatchLater(final int mangaId, final boolean watchLater) {
    long startTime = System.currentTimeMillis();
    boolean changed = false;
    try (Realm realm = Realm.getDefaultInstance()) {
      realm.executeTransaction(new Realm.Transaction() {
        @Override
        public void execute(Realm realm) {
          updateWatchLater(realm, mangaId, watchLater);
        }
      });
      changed = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    Logger.error("MangaModel", "saveWatchLater time=" + (System.currentTimeMillis() - startTime));
    if (changed) {
      String action = watchLater ? "I" : "D";
      recordTrackerChange("favorite", action, null, String.valueOf(mangaId));
    }
  }

  private void updateWatchLater(Realm realm, int mangaId, boolean watchLater) {
    Manga manga = realm.where(Manga.class).equalTo("id", Integer.valueOf(mangaId)).findFirst();
    manga.setLocalWatchLater(watchLater);
    realm.insertOrUpdate(manga);
  }

  /**
   * Clears watch-later and reading progress on every manga that has either, then deletes all
   * TrackerChanges, so no tracker change is kept for these resets and earlier ones are discarded.
   * Exceptions propagate after the Realm closes.
   */
  public void resetWatchLaterAndReadingInfo() {
    final Realm realm = Realm.getDefaultInstance();
    try {
      realm.executeTransaction(new Realm.Transaction() {
        @Override
        public void execute(Realm realm) {
          final RealmResults<Manga> mangas = realm.where(Manga.class)
              .equalTo("localWatchLater", true)
              .or().greaterThan("lastReadTime", 0).findAll();
          while (mangas.size() > 0) {
            Manga manga = mangas.get(0);
            manga.setLocalWatchLater(false);
            manga.setLastReadChapterName("");
            manga.setLastReadImageIndex(0);
            manga.setLastReadTime(0);
          }
          realm.copyToRealmOrUpdate(mangas);
          realm.delete(TrackerChanges.class);
        }
      });
    } finally {
      realm.close();
    }
  }

  public void saveReadingInfo(final int mangaId, final String chapterName, final int imageIndex,
                              final String chapterImageUrl, final long time) {
    long startTime = System.currentTimeMillis();
    boolean changed = false;
    final AtomicLong oldLastReadTime = new AtomicLong(0);
    try (Realm realm = Realm.getDefaultInstance()) {
      realm.executeTransaction(new Realm.Transaction() {
        @Override
        public void execute(Realm realm) {
          updateReadingInfo(realm, mangaId, chapterName, imageIndex, chapterImageUrl, time, oldLastReadTime);
        }
      });
      changed = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    Logger.error("MangaModel",
        "saveReadingInfo imageIndex=" + imageIndex + ", time=" + (System.currentTimeMillis() - startTime));
    if (changed) {
      String action = "U";
      if (oldLastReadTime.get() <= 0) {
        action = "I";
      }
      GetRecentResponse.Manga recent = GetRecentResponse.Manga.from(mangaId, chapterName, imageIndex, time);
      recordTrackerChange("recent", action, gson.toJson(recent), String.valueOf(mangaId));
    }
  }

  /**
   * Expects the manga to exist; a missing row makes the transaction throw, so saveReadingInfo
   * records nothing. It also flags the downloaded page whose url equals chapterImageUrl, writing
   * that item only when the flag changes.
   */
  private void updateReadingInfo(
      Realm realm, int mangaId, String chapterName, int imageIndex,
      String chapterImageUrl, long time, AtomicLong oldLastReadTime
  ) {
    Manga manga = realm.where(Manga.class).equalTo("id", Integer.valueOf(mangaId)).findFirst();
    long beforeLastReadTime = manga.getLastReadTime();
    manga.setLastReadChapterName(chapterName);
    manga.setLastReadImageIndex(imageIndex);
    manga.setLastReadTime(time);
    realm.insertOrUpdate(manga);
    oldLastReadTime.set(beforeLastReadTime);
    DownloadsItem item = realm.where(DownloadsItem.class).equalTo("url", chapterImageUrl).findFirst();
    if (item != null) {
      int flags = item.getFlags();
      // Bit 1 marks the item as read
      if ((flags & 1) != 1) {
        flags |= 1;
        item.setFlags(flags);
        realm.insertOrUpdate(item);
      }
    }
  }

  /**
   * An unknown manga id is not an error here, because clearReadingProgress skips a missing row, so
   * the "recent" D change is recorded even when nothing was updated.
   */
  public void removeReadingInfo(final int mangaId) {
    long startTime = System.currentTimeMillis();
    boolean changed = false;
    try (Realm realm = Realm.getDefaultInstance()) {
      realm.executeTransaction(new Realm.Transaction() {
        @Override
        public void execute(Realm realm) {
          clearReadingProgress(realm, mangaId);
        }
      });
      changed = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    Logger.error("MangaModel",
        "removeReadingInfo time=" + (System.currentTimeMillis() - startTime));
    if (changed) {
      recordTrackerChange("recent", "D", null, String.valueOf(mangaId));
    }
  }

  private void clearReadingProgress(Realm realm, int mangaId) {
    Manga manga = realm.where(Manga.class).equalTo("id", Integer.valueOf(mangaId)).findFirst();
    if (manga != null) {
      manga.setLastReadChapterName("");
      manga.setLastReadImageIndex(0);
      manga.setLastReadTime(0);
      realm.insertOrUpdate(manga);
    }
  }

  /**
   * Detached copy of the config row with this key, or null.
   */
  public Config loadConfig(String key) {
    final Realm realm = Realm.getDefaultInstance();
    Config result = null;
    Config obj = realm.where(Config.class).equalTo("key", key).findFirst();
    if (obj != null) {
      result = new Config(obj);
    }
    realm.close();
    return result;
  }

  /**
   * Returns true without writing anything when path, action or pk is empty, true after a committed
   * write, and false only when the transaction throws.
   */
  public boolean recordTrackerChange(String path, String action, String data, String pk) {
    if (TextUtils.isEmpty(path) || TextUtils.isEmpty(action) || TextUtils.isEmpty(pk)) {
      return true;
    }
    boolean changed = false;
    try (Realm realm = Realm.getDefaultInstance()) {
      realm.executeTransaction(new Realm.Transaction() {
        @Override
        public void execute(Realm realm) {
          saveTrackerChange(realm, path, action, data, pk);
        }
      });
      changed = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return changed;
  }

  private void saveTrackerChange(Realm realm, String path, String action, String data, String pk) {
    // One row per path and pk, for example "favorite_42"; repeated changes update that row instead
    // of adding new ones.
    String id = path + "_" + pk;
    TrackerChanges change = realm.where(TrackerChanges.class).equalTo("id", id).findFirst();
    if (change == null) {
      change = new TrackerChanges();
      change.setId(id);
      long startTime = System.currentTimeMillis();
      change.setCreatedDate(startTime);
      change.setUpdatedDate(startTime);
      change.setName(path);
      change.setActions(action);
      change.setPkData(pk);
      change.setData(data);
      realm.copyToRealmOrUpdate(change);
    } else {
      change.setUpdatedDate(System.currentTimeMillis());
      // Actions accumulate in order: adding manga 42 to watch-later and then removing it leaves
      // actions "ID". Data is replaced by the latest value, which is null for D actions, while the
      // created date is kept.
      change.setActions(change.getActions() + action);
      change.setData(data);
      realm.insertOrUpdate(change);
    }
  }
}
