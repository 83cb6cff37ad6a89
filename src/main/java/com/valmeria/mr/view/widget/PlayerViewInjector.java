/*
 * Static setters for PlayerView's dependency fields. setDataManager writes the readingCache field,
 * so the setter names do not match the field names. Each call simply overwrites the earlier value.
 */
package com.valmeria.mr.view.widget;

import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.settings.AppPreferences;

import org.greenrobot.eventbus.EventBus;

public final class PlayerViewInjector {
  public static void setSettings(PlayerView target, AppPreferences value) {
     target.settings = value;
  }

  public static void setDataManager(PlayerView target, MangaController value) {
     target.readingCache = value;
  }

  public static void setEventBus(PlayerView target, EventBus value) {
     target.eventBus = value;
  }
}
