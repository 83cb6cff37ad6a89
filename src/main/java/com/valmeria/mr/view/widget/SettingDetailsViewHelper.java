/*
 * Sets the given MangaController as the view's store field, reachable because both classes share
 * this package.
 */
package com.valmeria.mr.view.widget;

import com.valmeria.mr.cache.MangaController;

public final class SettingDetailsViewHelper {
    public static void bindSource(final SettingDetailsView view, final MangaController controller) {
        view.store = controller;
    }
}
