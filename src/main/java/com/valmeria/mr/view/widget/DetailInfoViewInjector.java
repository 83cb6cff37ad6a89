/*
 * Assigns the given MangaController to DetailInfoView's libraryRepository field.
 */
package com.valmeria.mr.view.widget;

import com.valmeria.mr.cache.MangaController;

public final class DetailInfoViewInjector {
  public static void setDataManager(DetailInfoView target, MangaController dataManager) {
    target.libraryRepository = dataManager;
  }
}
