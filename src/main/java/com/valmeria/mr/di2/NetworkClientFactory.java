package com.valmeria.mr.di2;

import com.valmeria.mr.settings.AppPreferences;

/**
 * Factory for AppPreferences; each get() asks the module, which builds a new instance every time.
 */
public final class NetworkClientFactory implements dagger.internal.Factory<AppPreferences> {

    private final AppModule module;

    public NetworkClientFactory(AppModule module) {
        this.module = module;
    }

    public AppPreferences get() {
        return proxyProvideNetworkClient(module);
    }

    public static NetworkClientFactory create(AppModule module) {
        return new NetworkClientFactory(module);
    }

    public static AppPreferences proxyProvideNetworkClient(AppModule module) {
        return provideNetworkClient(module);
    }

    public static AppPreferences provideNetworkClient(AppModule module) {
        // A null result is rejected with the given message rather than returned.
        return dagger.internal.Preconditions.checkNotNull(module.getNetworkClient(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
