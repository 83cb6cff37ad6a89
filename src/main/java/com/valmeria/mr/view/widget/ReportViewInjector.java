/*
 * Each setter writes one field on the target with no null check, so a later call replaces the
 * earlier value, and a null target throws NullPointerException.
 */
package com.valmeria.mr.view.widget;

import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.settings.AppPreferences;

import org.greenrobot.eventbus.EventBus;

/**
 * Sets ReportView's preferences, data manager and event bus fields.
 */
public final class ReportViewInjector {
  public static void setPreferences(ReportView target, AppPreferences value) {
     target.preferences = value;
  }

  public static void setDataManager(ReportView target, MangaController value) {
     target.dataManager = value;
  }

  public static void setEventBus(ReportView target, EventBus value) {
     target.eventBus = value;
  }
}
