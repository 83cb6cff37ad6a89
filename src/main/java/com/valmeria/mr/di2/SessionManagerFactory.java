package com.valmeria.mr.di2;

import com.valmeria.mr.model.MangaModel;

/**
 * Factory for MangaModel; every get() builds a fresh instance with the application object.
 */
public final class SessionManagerFactory implements dagger.internal.Factory<MangaModel> {

    private final AppModule module;

    public SessionManagerFactory(AppModule module) {
        this.module = module;
    }

    public MangaModel get() {
        return proxyProvideSessionManager(module);
    }

    public static SessionManagerFactory create(AppModule module) {
        return new SessionManagerFactory(module);
    }

    public static MangaModel proxyProvideSessionManager(AppModule module) {
        return provideSessionManager(module);
    }

    public static MangaModel provideSessionManager(AppModule module) {
        // No instance is cached, so separate calls return separate objects; a null one is rejected
        // here.
        return dagger.internal.Preconditions.checkNotNull(module.getSessionManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
