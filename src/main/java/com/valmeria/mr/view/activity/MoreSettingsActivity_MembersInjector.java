package com.valmeria.mr.view.activity;

import com.valmeria.mr.cache.MangaController;

/**
 * Sets the injected fields of MoreSettingsActivity, as Dagger's generated members-injector would.
 */
public final class MoreSettingsActivity_MembersInjector {
  /**
   * Despite the method name, the value is the activity's MangaController, stored in the
   * mangaRepository field.
   */
  public static void injectAppComponent(MoreSettingsActivity instance, MangaController value) {
    instance.mangaRepository = value;
  }
}
