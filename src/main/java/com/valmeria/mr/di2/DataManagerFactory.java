package com.valmeria.mr.di2;

import com.valmeria.mr.cache.MangaController;

/**
 * Factory for MangaController; each get() builds a new controller from the app component.
 */
public final class DataManagerFactory implements dagger.internal.Factory<MangaController> {

    private final AppModule module;

    public DataManagerFactory(AppModule module) {
        this.module = module;
    }

    public MangaController get() {
        return proxyProvideDataManager(module);
    }

    public static DataManagerFactory create(AppModule module) {
        return new DataManagerFactory(module);
    }

    public static MangaController proxyProvideDataManager(AppModule module) {
        return provideDataManager(module);
    }

    public static MangaController provideDataManager(AppModule module) {
        // No instance is cached here, so two get() calls give two separate controllers.
        return dagger.internal.Preconditions.checkNotNull(module.getDataManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
