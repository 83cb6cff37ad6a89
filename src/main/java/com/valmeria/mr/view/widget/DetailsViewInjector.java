/*
 * Static setters for DetailsView: setDataManager fills the mangaRepository field and setEventBus
 * fills the eventBus field.
 */
package com.valmeria.mr.view.widget;

import com.valmeria.mr.cache.MangaController;

import org.greenrobot.eventbus.EventBus;

public final class DetailsViewInjector {
  public static void setDataManager(DetailsView target, MangaController dataManager) {
    target.mangaRepository = dataManager;
  }

  public static void setEventBus(DetailsView target, EventBus eventBus) {
    target.eventBus = eventBus;
  }
}
