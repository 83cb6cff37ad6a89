package com.valmeria.mr.di2;

/**
 * Factory for the remote config instance the module fetched and seeded with defaults in its
 * constructor.
 */
public final class RemoteConfigFactory implements a.a.b_2<com.google.firebase.remoteconfig.a_2> {

    private final AppModule module;

    public RemoteConfigFactory(AppModule module) {
        this.module = module;
    }

    public com.google.firebase.remoteconfig.a_2 get() {
        return proxyProvideRemoteConfig(module);
    }

    @Override
    public Object b() {
        return get();
    }

    public static RemoteConfigFactory create(AppModule module) {
        return new RemoteConfigFactory(module);
    }

    public static com.google.firebase.remoteconfig.a_2 proxyProvideRemoteConfig(AppModule module) {
        return provideRemoteConfig(module);
    }

    public static com.google.firebase.remoteconfig.a_2 provideRemoteConfig(AppModule module) {
        // Returns the same stored instance every call; a null one is rejected with the message.
        return a.a.d.a(module.getRemoteConfig(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
