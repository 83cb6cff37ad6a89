/*
 * Factory for the MangaModel that AppModule provides; get() reaches provideMangaModel through the
 * proxy method.
 */
package com.valmeria.mr.di2;

import com.valmeria.mr.model.MangaModel;

public final class MangaModelFactory implements dagger.internal.Factory<MangaModel> {

    private final AppModule module;

    public MangaModelFactory(AppModule module) {
        this.module = module;
    }

    public MangaModel get() {
        return proxyProvideMangaModel(module);
    }

    public static MangaModelFactory create(AppModule module) {
        return new MangaModelFactory(module);
    }

    public static MangaModel proxyProvideMangaModel(AppModule module) {
        return provideMangaModel(module);
    }

    public static MangaModel provideMangaModel(AppModule module) {
        return dagger.internal.Preconditions.checkNotNull(module.getMangaModel(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
