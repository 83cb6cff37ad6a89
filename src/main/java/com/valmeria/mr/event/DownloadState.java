package com.valmeria.mr.event;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.valmeria.mr.App;
import com.valmeria.mr.job.CleanUpDownloadsJob;
import com.valmeria.mr.job.DeletedAllDownloadsJob;
import com.valmeria.mr.job.DownloadMangaJob;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;

import vn.dorvemex.core.util.ViewUtils;

/**
 * Process-wide state of the download queue: the registered download, clean-up and delete-all jobs,
 * "enabled" (downloads are waiting for a network of the chosen type) and "pending" (downloads are
 * blocked by low storage). The one instance is also posted on the bus when "enabled" changes.
 */
public class DownloadState {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final DownloadState instance = new DownloadState();

    private DownloadMangaJob downloadJob;
    private CleanUpDownloadsJob cleanUpJob;
    private DeletedAllDownloadsJob deletedAllJob;
    private boolean enabled;
    private boolean pending;

    private DownloadState() {
    }

    public static DownloadState getInstance() {
        return instance;
    }

    /**
     * Downloads must be enabled in remote config, and the source must be in the comma-separated
     * "downloads_allowed_sources" list; an empty list allows every source.
     */
    public static boolean isDownloadAllowed(int sourceId) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        if (!remoteConfig.getBoolean("downloads_enabled")) {
            return false;
        }
        String allowedSources = remoteConfig.getString("downloads_allowed_sources");
        // Entries are matched as exact strings without trimming: "3,7" allows source 7, but "3, 7"
        // does not, since that entry is " 7".
        return TextUtils.isEmpty(allowedSources) || Arrays.asList(allowedSources.split(",")).contains(String.valueOf(sourceId));
    }

    /**
     * Recomputes both flags for the app; AppModule calls it whenever a job manager is built.
     */
    public static void refresh(App app) {
        // updateEnabled may post this state before pending is recomputed, so a subscriber that
        // runs during that post still reads the previous pending value.
        instance.updateEnabled(app);
        instance.setPending(app);
    }

    public DownloadMangaJob getDownloadJob() {
        return downloadJob;
    }

    public void setDownloadJob(DownloadMangaJob downloadJob) {
        this.downloadJob = downloadJob;
    }

    public void setCleanUpJob(CleanUpDownloadsJob cleanUpJob) {
        this.cleanUpJob = cleanUpJob;
    }

    public void setDeletedAllJob(DeletedAllDownloadsJob deletedAllJob) {
        this.deletedAllJob = deletedAllJob;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the flag without posting; only updateEnabled notifies the bus.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Recomputes "enabled" from the connectivity and the downloads network type: type 2 and above
     * asks for an unmetered network, as the download jobs' params do. Returns true, after posting
     * this state, only when the value changed.
     */
    public boolean updateEnabled(Context context) {
        boolean waiting = !ViewUtils.isNetworkAvailable(context);
        // The preference is read only when a network is available; with none, waiting is already
        // true.
        if (!waiting && ((App) context.getApplicationContext()).getComponent().getPreferences().getDownloadsNetworkType() >= 2) {
            waiting = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).isActiveNetworkMetered();
        }
        if (waiting == enabled) {
            return false;
        }
        enabled = waiting;
        EventBus.getDefault().post(this);
        return true;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * Recomputes "pending" from the space left for the app's files, against the same remote-config
     * minimum that DownloadMangaJob checks.
     */
    public void setPending(Context context) {
        // The remote value is compared as bytes, the unit of getUsableSpace; a minimum of 0 never
        // marks pending, since usable space is never negative.
        pending = context.getFilesDir().getUsableSpace() < FirebaseRemoteConfig.getInstance().getLong("downloads_minimum_available_storage");
    }
}
