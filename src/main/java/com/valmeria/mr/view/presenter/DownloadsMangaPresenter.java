package com.valmeria.mr.view.presenter;

import android.util.SparseArray;

import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.di.UiComponent;
import com.valmeria.mr.event.BusEvent;
import com.valmeria.mr.event.DownloadChaptersEvent;
import com.valmeria.mr.event.DownloadsEvent;
import com.valmeria.mr.event.DownloadsMangaResult;
import com.valmeria.mr.event.MangaChaptersResult;
import com.valmeria.mr.vo.Downloads;
import com.valmeria.mr.vo.DownloadsManga;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Feeds the attached downloads list with MangaController.getMangaDownloads(), kept to the statuses
 * ticked in the downloads filter (the controller's page cache while the downloads are shown). It
 * loads again whenever the queue, a manga's progress, the filter or the search keyword changes,
 * and only while a view is attached.
 */
public class DownloadsMangaPresenter {
    private MangaController dataManager;
    private EventBus eventBus;
    private DownloadsMangaContract.DownloadsMangaListener view;

    public DownloadsMangaPresenter(UiComponent component) {
        dataManager = component.getApplicationComponent();
        eventBus = component.getEventBus();
    }

    /**
     * The downloads filter's category of a download status, in DownloadsFilterView's order: 1
     * downloading, 2 in queue, 3 downloaded (finished, failed pages included). A chapter with no
     * download is 0, not downloaded.
     */
    public static int getFilterIndex(int status) {
        if (status == Downloads.STATUS_RUNNING) {
            return 1;
        }
        // Every status that is neither running nor completed falls to 2, so this never returns 0.
        return Downloads.isStatusCompleted(status) ? 3 : 2;
    }

    /**
     * Attaching again only reloads, so the view may call it from each of its entry points.
     */
    public void attachView(DownloadsMangaContract.DownloadsMangaListener view) {
        this.view = view;
        // EventBus throws when one subscriber registers twice, so repeated attaches check first.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        loadDownloads("attachView");
    }

    public void detachView() {
        view = null;
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    private void loadDownloads(Object taskId) {
        // The filter is read afresh on every load, so a change shows on the next
        // APP_DOWNLOADS_FILTER_CHANGED.
        SparseArray<String> filters = dataManager.getSelectedCategories();
        ArrayList<DownloadsManga> downloadsMangas = new ArrayList<>();
        for (DownloadsManga downloadsManga : dataManager.getMangaDownloads()) {
            // An empty filter keeps every download; since getFilterIndex never returns 0, ticking
            // only "not downloaded" keeps none.
            if (filters.size() == 0 || filters.get(getFilterIndex(downloadsManga.getDownloads().getStatus())) != null) {
                downloadsMangas.add(downloadsManga);
            }
        }
        // A new list is built and handed over on every load, whatever the event.
        view.onDataChanged(downloadsMangas, taskId);
    }

    /**
     * A manga's row changes once per chapter; the chapter rows' page progress is not shown here. A
     * null row ends the queue.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadsEvent event) {
        // Chapter rows are skipped; manga rows and the end of the queue reload.
        if (event.downloads == null || Downloads.DATA_TYPE_MANGA.equals(event.downloads.getDataType())) {
            loadDownloads(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadChaptersEvent event) {
        loadDownloads(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MangaChaptersResult event) {
        loadDownloads(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadsMangaResult event) {
        loadDownloads(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BusEvent event) {
        // Other BusEvent names are ignored.
        if (BusEvent.APP_DOWNLOADS_FILTER_CHANGED.equals(event.name) || BusEvent.APP_SEARCH_KEY_WORD_CHANGED.equals(event.name)) {
            loadDownloads(event);
        }
    }
}
