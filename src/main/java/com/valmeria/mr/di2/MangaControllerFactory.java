/*
 * Factory that supplies the MangaController from AppModule; get() passes through
 * proxyProvideMangaController to provideMangaController, the one place that calls the module.
 */
package com.valmeria.mr.di2;

import com.valmeria.mr.cache.MangaController;

public final class MangaControllerFactory implements dagger.internal.Factory<MangaController> {

    private final AppModule module;

    public MangaControllerFactory(AppModule module) {
        this.module = module;
    }

    public MangaController get() {
        return proxyProvideMangaController(module);
    }

    public static MangaControllerFactory create(AppModule module) {
        return new MangaControllerFactory(module);
    }

    public static MangaController proxyProvideMangaController(AppModule module) {
        return provideMangaController(module);
    }

    /**
     * Nothing is cached here: every get() reaches getMangaController, and a null controller makes
     * checkNotNull throw a NullPointerException.
     */
    public static MangaController provideMangaController(AppModule module) {
        return dagger.internal.Preconditions.checkNotNull(module.getMangaController(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
