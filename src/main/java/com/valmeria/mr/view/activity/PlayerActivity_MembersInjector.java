package com.valmeria.mr.view.activity;

import com.valmeria.mr.cache.MangaController;

/**
 * Sets the injected fields of PlayerActivity, as Dagger's generated members-injector would.
 */
public final class PlayerActivity_MembersInjector {
  /**
   * Sets mangaRepository to the given MangaController. Nothing else is injected here.
   */
  public static void injectAppComponent(PlayerActivity instance, MangaController value) {
    instance.mangaRepository = value;
  }
}
