package com.valmeria.mr.view.widget;

import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.settings.AppPreferences;

import org.greenrobot.eventbus.EventBus;

/**
 * Sets ReportView's fields. setReporter stores an AppPreferences in the reporter field.
 */
public final class ReportViewInjector {
  public static void setReporter(ReportView target, AppPreferences value) {
     target.reporter = value;
  }

  public static void setDataManager(ReportView target, MangaController value) {
     target.dataManager = value;
  }

  public static void setEventBus(ReportView target, EventBus value) {
     target.eventBus = value;
  }
}
