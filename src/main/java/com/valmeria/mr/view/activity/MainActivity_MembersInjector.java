package com.valmeria.mr.view.activity;

import com.valmeria.mr.cache.MangaController;

import org.greenrobot.eventbus.EventBus;

/**
 * Sets the injected fields of MainActivity, as Dagger's generated members-injector would.
 */
public final class MainActivity_MembersInjector {
  /**
   * Must be set before onCreate registers this activity with the bus.
   */
  public static void injectEventBus(MainActivity instance, EventBus value) {
    instance.eventBus = value;
  }

  /**
   * Sets mangaRepository, read from onCreate onwards.
   */
  public static void injectAppComponent(MainActivity instance, MangaController value) {
    instance.mangaRepository = value;
  }
}
