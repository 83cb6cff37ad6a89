/*
 * Dagger factory that returns the FirebaseRemoteConfig an AppModule obtained and set up in its
 * constructor, so callers see its developer-mode setting and default values.
 */
package com.valmeria.mr.di2;

public final class RemoteConfigFactory implements dagger.internal.Factory<com.google.firebase.remoteconfig.FirebaseRemoteConfig> {

    private final AppModule module;

    public RemoteConfigFactory(AppModule module) {
        this.module = module;
    }

    public com.google.firebase.remoteconfig.FirebaseRemoteConfig get() {
        return proxyProvideRemoteConfig(module);
    }

    public static RemoteConfigFactory create(AppModule module) {
        return new RemoteConfigFactory(module);
    }

    public static com.google.firebase.remoteconfig.FirebaseRemoteConfig proxyProvideRemoteConfig(AppModule module) {
        return provideRemoteConfig(module);
    }

    public static com.google.firebase.remoteconfig.FirebaseRemoteConfig provideRemoteConfig(AppModule module) {
        // The same configured instance is returned on every call; checkNotNull throws
        // NullPointerException with this message if the module's field were null.
        return dagger.internal.Preconditions.checkNotNull(module.getRemoteConfig(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
