/*
 * Sets the given MangaController as the splash view's repository field, reachable because both
 * classes share this package.
 */
package com.valmeria.mr.view.widget;

import com.valmeria.mr.cache.MangaController;

public final class SplashViewHelper {
    public static void bindSource(final SplashView view, final MangaController controller) {
        view.repository = controller;
    }
}
