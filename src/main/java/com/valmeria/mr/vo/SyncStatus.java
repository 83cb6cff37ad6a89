/*
 * Holds one shared synchronization state: a status bitmask of the parts being synced, a step
 * counter, and three flags for which kinds of data changed. Builder creates no object of its own.
 * Each of its setters writes straight to the singleton, and build() returns that same instance.
 * Two builders used at once therefore edit the same state, and reset() is the way to clear values
 * left by an earlier sync.
 */
package com.valmeria.mr.vo;

public class SyncStatus {

    /**
     * Steps form a sequence rather than bit flags. Begin and end alternate per part: 1 begins the
     * sync, 2 and 3 are user info, 4 and 5 are favorites, 6 and 7 are recent items, and 8 ends the
     * sync.
     */
    public static final int STEP_BEGIN_SYNC = 1;

    public static final int STEP_BEGIN_SYNC_USER_INFO = 2;

    public static final int STEP_BEGIN_SYNC_FAVORITE_MANGA = 4;

    public static final int STEP_BEGIN_SYNC_RECENT_MANGA = 6;

    public static final int STEP_END_SYNC_USER_INFO = 3;

    public static final int STEP_END_SYNC_FAVORITE_MANGA = 5;

    public static final int STEP_END_SYNC_RECENT_MANGA = 7;

    public static final int STEP_END_SYNC = 8;

    /**
     * Status values are powers of two, so they combine with OR. For example, STATUS_SYNCING |
     * STATUS_SYNCING_FAVORITE gives 5.
     */
    public static final int STATUS_IDLE = 0;

    public static final int STATUS_SYNCING = 1;

    public static final int STATUS_SYNCING_USER_INFO = 2;

    public static final int STATUS_SYNCING_FAVORITE = 4;

    public static final int STATUS_SYNCING_RECENTLY = 8;

    public static final String TAG = "SyncData";

    private static SyncStatus sInstance;

    public int status = 0;

    public int step;

    public boolean isUserInfoChanged;

    public boolean isFavoriteChanged;

    public boolean isRecentChanged;

    private SyncStatus() {

    }

    /**
     * Created lazily on the first call. The class lock is taken only while the instance is still
     * null.
     */
    public static SyncStatus getInstance() {
        if (sInstance == null) {
            synchronized (SyncStatus.class) {
                if (sInstance == null) {
                    sInstance = new SyncStatus();
                }
            }
        }
        return sInstance;
    }

    public int getStatus() {
        return status;
    }

    /**
     * This needs both a non-zero status and the favorite bit. For status 5 (1|4) it returns true,
     * and for status 1 it returns false.
     */
    public boolean isFavoriteSyncing() {
        return isSyncing() && (status & STATUS_SYNCING_FAVORITE) == STATUS_SYNCING_FAVORITE;
    }

    public boolean isRecentlySyncing() {
        return isSyncing() && (status & STATUS_SYNCING_RECENTLY) == STATUS_SYNCING_RECENTLY;
    }

    /**
     * Any non-zero status counts as syncing, including one with only a part bit set, such as 2.
     */
    public boolean isSyncing() {
        return status != 0;
    }

    public boolean isUserInfoSyncing() {
        return isSyncing() && (status & STATUS_SYNCING_USER_INFO) == STATUS_SYNCING_USER_INFO;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static class Builder {

        public Builder() {

        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public SyncStatus build() {
            return getInstance();
        }

        public Builder favoriteChanged(boolean isChanged) {
            getInstance().isFavoriteChanged = isChanged;
            return this;
        }

        public Builder recentChanged(boolean isChanged) {
            getInstance().isRecentChanged = isChanged;
            return this;
        }

        /**
         * Returns status, step and all three flags to zero or false on the existing instance
         * without replacing it.
         */
        public Builder reset() {
            getInstance().status = STATUS_IDLE;
            getInstance().step = 0;
            getInstance().isUserInfoChanged = false;
            getInstance().isFavoriteChanged = false;
            getInstance().isRecentChanged = false;
            return this;
        }

        public Builder status(int status) {
            getInstance().status = status;
            return this;
        }

        public Builder step(int step) {
            getInstance().step = step;
            return this;
        }

        public Builder userInfoChanged(boolean isChanged) {
            getInstance().isUserInfoChanged = isChanged;
            return this;
        }
    }

    @Override
    public String toString() {
        return "status=" + status + ", step=" + step +
                ", isUserInfoChanged=" + isUserInfoChanged +
                ", isFavoriteChanged=" + isFavoriteChanged +
                ", isRecentChanged=" + isRecentChanged;
    }
}
