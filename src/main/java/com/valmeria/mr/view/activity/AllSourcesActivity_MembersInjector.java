package com.valmeria.mr.view.activity;

import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.settings.AppPreferences;

/**
 * Sets the injected fields of AllSourcesActivity, as Dagger's generated members-injector would.
 */
public final class AllSourcesActivity_MembersInjector {
  /**
   * Sets mangaRepository, read in onCreate and applyClicked.
   */
  public static void injectAppComponent(AllSourcesActivity instance, MangaController value) {
    instance.mangaRepository = value;
  }

  /**
   * Sets settings, read in onCreate for the last selection.
   */
  public static void injectSettings(AllSourcesActivity instance, AppPreferences value) {
    instance.settings = value;
  }
}
