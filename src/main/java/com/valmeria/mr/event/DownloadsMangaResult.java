package com.valmeria.mr.event;

import com.valmeria.mr.vo.Downloads;
import com.valmeria.mr.vo.DownloadsManga;

import java.util.Map;

/**
 * A change of one manga in the download queue: posted by MangaController.updateDownload (index 1
 * pause, 2 resume) and by SaveDownloadQueueJob (index is the manga id, with the rows it changed).
 */
public class DownloadsMangaResult {
    public int index;
    public DownloadsManga manga;
    public Map<String, Downloads> requestMap;

    /**
     * Stores the map reference as given, so later changes to it are seen through this event.
     */
    public DownloadsMangaResult(int index, DownloadsManga manga, Map<String, Downloads> requestMap) {
        this.index = index;
        this.manga = manga;
        this.requestMap = requestMap;
    }
}
