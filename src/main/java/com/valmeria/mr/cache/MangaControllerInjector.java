/*
 * Each method assigns one dependency straight into a package-visible field of a MangaController,
 * with no null check and no effect on the other fields. The calls are independent of one another,
 * so their order does not matter.
 */
package com.valmeria.mr.cache;

import android.content.Context;

import com.valmeria.mr.model.MangaModel;
import com.valmeria.mr.settings.AppPreferences;
import com.valmeria.mr.view.activity.ActivityTracker;
import com.birbit.android.jobqueue.JobManager;

import org.greenrobot.eventbus.EventBus;

// Static setters for the injected fields of MangaController.
public final class MangaControllerInjector {

  public static void setContext(MangaController dependency, Context value) {
    dependency.context = value;
  }

  public static void setPreferences(MangaController dependency, AppPreferences value) {
    dependency.preferences = value;
  }

  /**
   * Stores into the field named repository, which differs from the setter's name.
   */
  public static void setDataRepository(MangaController dependency, MangaModel value) {
    dependency.repository = value;
  }

  public static void setActivityTracker(MangaController dependency, ActivityTracker value) {
    dependency.activityTracker = value;
  }

  /**
   * Stores into the field named jobQueue, which differs from the setter's name.
   */
  public static void setJobManager(MangaController dependency, JobManager value) {
    dependency.jobQueue = value;
  }

  public static void setEventBus(MangaController dependency, EventBus value) {
    dependency.eventBus = value;
  }
}
