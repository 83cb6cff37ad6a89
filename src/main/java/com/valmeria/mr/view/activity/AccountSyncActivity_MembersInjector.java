package com.valmeria.mr.view.activity;

import com.valmeria.mr.cache.MangaController;

import org.greenrobot.eventbus.EventBus;

/**
 * Sets the injected fields of AccountSyncActivity, as Dagger's generated members-injector would.
 */
public final class AccountSyncActivity_MembersInjector {
  /**
   * Must be set before onCreate registers this activity with the bus.
   */
  public static void injectEventBus(AccountSyncActivity instance, EventBus value) {
    instance.eventBus = value;
  }

  /**
   * Sets mangaRepository, which onCreate and the click handlers use.
   */
  public static void injectAppComponent(AccountSyncActivity instance, MangaController value) {
    instance.mangaRepository = value;
  }
}
