/*
 * Static setters that fill SettingsActivity's three package-private fields. Its onCreate reads
 * settings and registers with eventBus at once, so these must run before onCreate.
 */
package com.valmeria.mr.view.activity;

import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.settings.AppPreferences;

import org.greenrobot.eventbus.EventBus;

/**
 * Sets the injected fields of SettingsActivity, as Dagger's generated members-injector would.
 */
public final class SettingsActivity_MembersInjector {
  public static void injectEventBus(SettingsActivity instance, EventBus value) {
    instance.eventBus = value;
  }

  public static void injectSettings(SettingsActivity instance, AppPreferences value) {
    instance.settings = value;
  }

  /**
   * Sets mangaRepository, which the wifi-only switch and the delete-all confirmation call.
   */
  public static void injectAppComponent(SettingsActivity instance, MangaController value) {
    instance.mangaRepository = value;
  }
}
