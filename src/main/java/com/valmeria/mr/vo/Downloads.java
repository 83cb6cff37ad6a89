/*
 * Realm-stored record of one queued download, either a whole manga or a single chapter, plus the
 * status codes and helpers that classify its state. Status codes follow HTTP-style ranges: 1xx for
 * waiting and in-progress states, 2xx for success, and 4xx or 5xx for failures, and the static
 * predicates test those ranges. The two creating constructors build a new pending record with a
 * random UUID id and a slash-separated url path. The copy constructor duplicates an existing
 * record field by field. Getters and setters go through the realmGet$/realmSet$ accessors so a
 * Realm proxy can redirect them to the database.
 */
package com.valmeria.mr.vo;

import io.realm.RealmObject;
import io.realm.DownloadsRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.UUID;

public class Downloads extends RealmObject implements DownloadsRealmProxyInterface {
    /**
     * Queue priority values. Chapter downloads instead take their chapter's localOrder, so a
     * stored priority is not limited to these three constants.
     */
    public static final int PRIORITY_DOWNLOADED = 10;
    public static final int PRIORITY_IN_QUEUE = 20;
    public static final int PRIORITY_DOWNLOADING = 30;

    /**
     * Equals STATUS_FILE_ALREADY_EXISTS_ERROR. The failure codes 488 to 497 lie at or above it,
     * while 486 and 487 lie below.
     */
    public static final int MIN_ARTIFICIAL_ERROR_STATUS = 488;

    /**
     * True for 400 through 499, which includes the app-defined failures such as 490 CANCELED and
     * 496 HTTP_EXCEPTION.
     */
    public static boolean isStatusClientError(int status) {
        return status >= 400 && status < 500;
    }

    /**
     * True for 500 through 599, and none of the constants in this class fall in that range.
     */
    public static boolean isStatusServerError(int status) {
        return status >= 500 && status < 600;
    }

    /**
     * Values stored in dataType to tell manga downloads from chapter downloads.
     */
    public static final String DATA_TYPE_MANGA = "Manga";
    public static final String DATA_TYPE_CHAPTER = "Chapter";

    /**
     * Action codes for pause, resume and move-to-front requests. They are separate from the status
     * codes, and no field here holds them.
     */
    public static final int ACTION_PAUSE = 1;

    public static final int ACTION_RESUME = 2;

    public static final int ACTION_QUEUE_FIRST = 3;

    public static final int STATUS_SUCCESS = 200;

    public static final int STATUS_BAD_REQUEST = 400;

    public static final int STATUS_LENGTH_REQUIRED = 411;

    public static final int STATUS_PRECONDITION_FAILED = 412;

    public static final int STATUS_FILE_ALREADY_EXISTS_ERROR = 488;

    public static final int STATUS_CANNOT_RESUME = 489;

    public static final int STATUS_FILE_ERROR = 492;
    public static final int STATUS_UNHANDLED_REDIRECT = 493;
    public static final int STATUS_UNHANDLED_HTTP_CODE = 494;
    public static final int STATUS_HTTP_DATA_ERROR = 495;
    public static final int STATUS_HTTP_EXCEPTION = 496;
    public static final int STATUS_TOO_MANY_REDIRECTS = 497;
    /**
     * Although named as errors, 198 and 199 lie in the 1xx range, so isStatusInformational returns
     * true and isStatusError returns false for them.
     */
    public static final int STATUS_INSUFFICIENT_SPACE_ERROR = 198;


    public static final int STATUS_DEVICE_NOT_FOUND_ERROR = 199;
    /**
     * Waiting and running states share the 190 to 196 block, and every one of them counts as
     * informational and not completed.
     */
    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_PAUSED_BY_APP = 193;
    public static final int STATUS_WAITING_TO_RETRY = 194;
    public static final int STATUS_WAITING_FOR_NETWORK = 195;
    public static final int STATUS_QUEUED_FOR_WIFI = 196;
    public static final int STATUS_MANGA_NOT_EXISTS_ERROR = 486;
    public static final int STATUS_GET_CHAPTER_PAGES_ERROR = 487;

    public static final int STATUS_CANCELED = 490;
    /* Returned on unknown error */
    public static final int STATUS_UNKNOWN_ERROR = 491;
    public static final int STATUS_NOT_ACCEPTABLE = 406;

    /**
     * True for 100 through 199, for example 194 WAITING_TO_RETRY or 192 RUNNING.
     */
    public static boolean isStatusInformational(int status) {
        return status >= 100 && status < 200;
    }

    public static boolean isStatusSuccess(int status) {
        return status >= 200 && status < 300;
    }

    /**
     * True exactly when isStatusClientError or isStatusServerError would be.
     */
    public static boolean isStatusError(int status) {
        return status >= 400 && status < 600;
    }

    /**
     * A download counts as completed once it has succeeded or failed. For example, 200 and 490
     * give true, while 190 PENDING and 192 RUNNING give false.
     */
    public static boolean isStatusCompleted(int status) {
        return status >= 200 && status < 300 || status >= 400 && status < 600;
    }

    /**
     * Maps each known constant to a readable name for logs and toString. Unknown codes fall back
     * to their decimal text, so 404 becomes "404".
     */
    public static String statusToString(int status) {
        switch (status) {
            case STATUS_PENDING:
                return "PENDING";

            case STATUS_QUEUED_FOR_WIFI:
                return "QUEUED_FOR_WIFI";

            case STATUS_WAITING_FOR_NETWORK:
                return "WAITING_FOR_NETWORK";

            case STATUS_WAITING_TO_RETRY:
                return "WAITING_TO_RETRY";

            case STATUS_RUNNING:
                return "RUNNING";

            case STATUS_PAUSED_BY_APP:
                return "PAUSED_BY_APP";

            case STATUS_SUCCESS:
                return "SUCCESS";

            case STATUS_FILE_ALREADY_EXISTS_ERROR:
                return "FILE_ALREADY_EXISTS_ERROR";

            case STATUS_BAD_REQUEST:
                return "BAD_REQUEST";

            case STATUS_NOT_ACCEPTABLE:
                return "NOT_ACCEPTABLE";

            case STATUS_LENGTH_REQUIRED:
                return "LENGTH_REQUIRED";

            case STATUS_PRECONDITION_FAILED:
                return "PRECONDITION_FAILED";

            case STATUS_CANCELED:
                return "CANCELED";

            case STATUS_UNKNOWN_ERROR:
                return "UNKNOWN_ERROR";

            case STATUS_CANNOT_RESUME:
                return "CANNOT_RESUME";

            case STATUS_FILE_ERROR:
                return "FILE_ERROR";

            case STATUS_UNHANDLED_REDIRECT:
                return "UNHANDLED_REDIRECT";

            case STATUS_UNHANDLED_HTTP_CODE:
                return "UNHANDLED_HTTP_CODE";

            case STATUS_HTTP_DATA_ERROR:
                return "HTTP_DATA_ERROR";

            case STATUS_HTTP_EXCEPTION:
                return "HTTP_EXCEPTION";

            case STATUS_TOO_MANY_REDIRECTS:
                return "TOO_MANY_REDIRECTS";

            case STATUS_INSUFFICIENT_SPACE_ERROR:
                return "INSUFFICIENT_SPACE_ERROR";

            // These two names keep the STATUS_ prefix, unlike the other cases, so anything
            // matching on the returned text must expect it.
            case STATUS_MANGA_NOT_EXISTS_ERROR:
                return "STATUS_MANGA_NOT_EXISTS_ERROR";

            case STATUS_GET_CHAPTER_PAGES_ERROR:
                return "STATUS_GET_CHAPTER_PAGES_ERROR";

            case STATUS_DEVICE_NOT_FOUND_ERROR:
                return "DEVICE_NOT_FOUND_ERROR";

            default:
                return Integer.toString(status);
        }
    }

    /**
     * UUID string set by the creating constructors. As the primary key, it must be unique among
     * stored downloads.
     */
    @PrimaryKey
    private String id;
    private String title;
    private String description;
    /**
     * Slash path made of the source id and manga id, followed by the chapter id for chapter
     * downloads.
     */
    private String url;
    private String data;
    /**
     * One of the STATUS_ codes. New records start at STATUS_PENDING.
     */
    private int status;
    private long lastmod;
    /**
     * Byte counts are ints, so sizes above Integer.MAX_VALUE, about 2 GB, cannot be held.
     */
    private int total_bytes;
    private int current_bytes;
    private boolean deleted;
    private String errorMsg;
    private int numfailed;
    private String dataType;
    private int mangaId;
    private String mangaName;
    private String chapterName;
    /**
     * For chapter downloads this holds the chapter id, not an image address.
     */
    private String chapterImageUrl;
    /**
     * Fixed PRIORITY_IN_QUEUE for manga downloads, and the chapter's localOrder for chapter
     * downloads.
     */
    private int priority;

    public Downloads() {
        // lets a Realm proxy set up its object context
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Copies all eighteen fields through the public accessors. A Downloads created with new is not
     * a proxy, so its setters write to its own fields.
     */
    public Downloads(Downloads other) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setId(other.getId());
        setTitle(other.getTitle());
        setDescription(other.getDescription());
        setUrl(other.getUrl());
        setData(other.getData());
        setStatus(other.getStatus());
        setLastmod(other.getLastmod());
        setTotal_bytes(other.getTotal_bytes());
        setCurrent_bytes(other.getCurrent_bytes());
        setDeleted(other.isDeleted());
        setErrorMsg(other.getErrorMsg());
        setNumfailed(other.getNumfailed());
        setDataType(other.getDataType());
        setMangaId(other.getMangaId());
        setMangaName(other.getMangaName());
        setChapterName(other.getChapterName());
        setChapterImageUrl(other.getChapterImageUrl());
        setPriority(other.getPriority());
    }

    public Downloads(Manga manga) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // For a manga with source id 3 and id 42, the url is "/3/42".
        String url = "/" + manga.getSourceId() + "/" + manga.getId();

        // A fresh random UUID on each call, so queuing the same manga twice yields two separate
        // records.
        setId(UUID.randomUUID().toString());
        setTitle(manga.getName());
        setUrl(url);
        setStatus(STATUS_PENDING);
        setDataType(DATA_TYPE_MANGA);
        // Description, data, chapter fields, byte counts and the failure count stay at their null
        // or zero defaults.
        setPriority(PRIORITY_IN_QUEUE);
        setMangaId(manga.getId());
        setMangaName(manga.getName());
    }

    public Downloads(Manga manga, Chapter chapter) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Extends the manga path with the chapter id, so source 3, manga 42 and chapter "c7" give
        // "/3/42/c7".
        String url = "/" + manga.getSourceId() + "/" + manga.getId() + "/" + chapter.getId();

        setId(UUID.randomUUID().toString());
        setTitle(chapter.getName());
        setUrl(url);
        setStatus(STATUS_PENDING);
        setDataType(DATA_TYPE_CHAPTER);
        setMangaId(manga.getId());
        setMangaName(manga.getName());
        setChapterName(chapter.getName());
        setChapterImageUrl(chapter.getId());
        // A chapter with localOrder 5 gets priority 5, independent of the PRIORITY_ constants.
        setPriority(chapter.getLocalOrder());
    }

    public String getChapterImageUrl() {
        return realmGet$chapterImageUrl();
    }

    public String getChapterName() {
        return realmGet$chapterName();
    }

    public int getCurrent_bytes() {
        return realmGet$current_bytes();
    }

    public String getData() {
        return realmGet$data();
    }

    public String getDataType() {
        return realmGet$dataType();
    }

    public String getDescription() {
        return realmGet$description();
    }

    public String getErrorMsg() {
        return realmGet$errorMsg();
    }

    public String getId() {
        return realmGet$id();
    }

    public long getLastmod() {
        return realmGet$lastmod();
    }

    public int getMangaId() {
        return realmGet$mangaId();
    }

    public String getMangaName() {
        return realmGet$mangaName();
    }

    public int getNumfailed() {
        return realmGet$numfailed();
    }

    public int getPriority() {
        return realmGet$priority();
    }

    public int getStatus() {
        return realmGet$status();
    }

    public String getTitle() {
        return realmGet$title();
    }

    public int getTotal_bytes() {
        return realmGet$total_bytes();
    }

    public String getUrl() {
        return realmGet$url();
    }

    public boolean isDeleted() {
        return realmGet$deleted();
    }

    @Override
    public String realmGet$chapterImageUrl() {
        return chapterImageUrl;
    }

    @Override
    public String realmGet$chapterName() {
        return chapterName;
    }

    @Override
    public int realmGet$current_bytes() {
        return current_bytes;
    }

    @Override
    public String realmGet$data() {
        return data;
    }

    @Override
    public String realmGet$dataType() {
        return dataType;
    }

    @Override
    public boolean realmGet$deleted() {
        return deleted;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public String realmGet$errorMsg() {
        return errorMsg;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public long realmGet$lastmod() {
        return lastmod;
    }

    @Override
    public int realmGet$mangaId() {
        return mangaId;
    }

    @Override
    public String realmGet$mangaName() {
        return mangaName;
    }

    @Override
    public int realmGet$numfailed() {
        return numfailed;
    }

    @Override
    public int realmGet$priority() {
        return priority;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public int realmGet$total_bytes() {
        return total_bytes;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$chapterImageUrl(String chapterImageUrl) {
        this.chapterImageUrl = chapterImageUrl;
    }

    @Override
    public void realmSet$chapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    @Override
    public void realmSet$current_bytes(int current_bytes) {
        this.current_bytes = current_bytes;
    }

    @Override
    public void realmSet$data(String data) {
        this.data = data;
    }

    @Override
    public void realmSet$dataType(String dataType) {
        this.dataType = dataType;
    }

    @Override
    public void realmSet$deleted(boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$errorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$lastmod(long lastmod) {
        this.lastmod = lastmod;
    }

    @Override
    public void realmSet$mangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    @Override
    public void realmSet$mangaName(String mangaName) {
        this.mangaName = mangaName;
    }

    @Override
    public void realmSet$numfailed(int numfailed) {
        this.numfailed = numfailed;
    }

    @Override
    public void realmSet$priority(int priority) {
        this.priority = priority;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$total_bytes(int total_bytes) {
        this.total_bytes = total_bytes;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    public void setChapterImageUrl(String chapterImageUrl) {
        realmSet$chapterImageUrl(chapterImageUrl);
    }

    public void setChapterName(String chapterName) {
        realmSet$chapterName(chapterName);
    }

    public void setCurrent_bytes(int current_bytes) {
        realmSet$current_bytes(current_bytes);
    }

    public void setData(String data) {
        realmSet$data(data);
    }

    public void setDataType(String dataType) {
        realmSet$dataType(dataType);
    }

    public void setDeleted(boolean deleted) {
        realmSet$deleted(deleted);
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public void setErrorMsg(String errorMsg) {
        realmSet$errorMsg(errorMsg);
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public void setLastmod(long lastmod) {
        realmSet$lastmod(lastmod);
    }

    public void setMangaId(int mangaId) {
        realmSet$mangaId(mangaId);
    }

    public void setMangaName(String mangaName) {
        realmSet$mangaName(mangaName);
    }

    public void setNumfailed(int numfailed) {
        realmSet$numfailed(numfailed);
    }

    public void setPriority(int priority) {
        realmSet$priority(priority);
    }

    /**
     * On a Realm-managed instance, this write goes through the proxy, which requires an active
     * write transaction.
     */
    public void setStatus(int status) {
        realmSet$status(status);
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public void setTotal_bytes(int total_bytes) {
        realmSet$total_bytes(total_bytes);
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    /**
     * Multi-line summary for logging that shows the status by name, for example "id=...,
     * status=RUNNING" followed by the manga id, chapter name and error message lines.
     */
    @Override
    public String toString() {
        return "id=" + getId() + ", status=" + statusToString(getStatus()) +
                "\nmangaId=" + getMangaId() + "\nchapterName=" + getChapterName() +
                "\nerrorMsg=" + getErrorMsg();
    }
}
