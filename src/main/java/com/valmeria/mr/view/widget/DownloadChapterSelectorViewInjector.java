/*
 * Static setters for DownloadChapterSelectorView's package-private fields, where setter and field
 * names differ: setDataManager assigns downloadManager, setPreferences assigns settings, and
 * setEventBus assigns eventBus.
 */
package com.valmeria.mr.view.widget;

import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.settings.AppPreferences;

import org.greenrobot.eventbus.EventBus;

public final class DownloadChapterSelectorViewInjector {
  public static void setDataManager(DownloadChapterSelectorView target,
      MangaController downloadManager) {
    target.downloadManager = downloadManager;
  }

  public static void setPreferences(DownloadChapterSelectorView target, AppPreferences settings) {
    target.settings = settings;
  }

  public static void setEventBus(DownloadChapterSelectorView target, EventBus eventBus) {
    target.eventBus = eventBus;
  }
}
