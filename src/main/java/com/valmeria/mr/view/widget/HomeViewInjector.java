/*
 * Static setters that assign HomeView's package-private dataManager and eventBus fields, which is
 * why the class sits in the same package.
 */
package com.valmeria.mr.view.widget;

import com.valmeria.mr.cache.MangaController;

import org.greenrobot.eventbus.EventBus;

public final class HomeViewInjector {
  public static void setDataManager(HomeView target, MangaController value) {
     target.dataManager = value;
  }

  public static void setEventBus(HomeView target, EventBus value) {
     target.eventBus = value;
  }
}
