/*
 * A single static setter that assigns a MangaController to MoreSettingsView's settings field.
 */
package com.valmeria.mr.view.widget;

import com.valmeria.mr.cache.MangaController;

public final class MoreSettingsViewInjector {
  public static void setSettings(MoreSettingsView target, MangaController value) {
     target.settings = value;
  }
}
