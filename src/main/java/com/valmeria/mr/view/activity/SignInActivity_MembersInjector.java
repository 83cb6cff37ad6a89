package com.valmeria.mr.view.activity;


import org.greenrobot.eventbus.EventBus;

/**
 * Sets the injected fields of SignInActivity, as Dagger's generated members-injector would.
 */
public final class SignInActivity_MembersInjector {
  /**
   * Must be set before onCreate, which registers with this bus at once.
   */
  public static void injectEventBus(SignInActivity instance, EventBus value) {
    instance.eventBus = value;
  }
}
