/*
 * Static setters that each assign one of DetailChaptersView's package-private fields, dataManager
 * or preferences, from outside the class.
 */
package com.valmeria.mr.view.widget;

import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.settings.AppPreferences;

public final class DetailChaptersViewInjector {
  public static void setDataManager(DetailChaptersView target, MangaController dataManager) {
    target.dataManager = dataManager;
  }

  public static void setPreferences(DetailChaptersView target, AppPreferences preferences) {
    target.preferences = preferences;
  }
}
