package com.valmeria.mr.view.presenter;

import com.valmeria.mr.vo.DownloadsManga;

import java.util.ArrayList;

/**
 * What a DownloadsMangaPresenter asks of the view that lists the downloads.
 */
public interface DownloadsMangaContract {

    /**
     * Loads started by bus events reach this on the main thread, since those subscribers use
     * ThreadMode.MAIN.
     */
    interface DownloadsMangaListener {
        /**
         * The downloads to show, already kept to the filter; taskId names what made the presenter
         * load them.
         */
        void onDataChanged(ArrayList<DownloadsManga> downloadsManga, Object taskId);
    }
}
