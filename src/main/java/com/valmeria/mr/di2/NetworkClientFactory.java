package com.valmeria.mr.di2;

import com.valmeria.mr.settings.AppPreferences;

/**
 * Factory for AppPreferences; each get() asks the module, which builds a new instance every time.
 */
public final class NetworkClientFactory implements a.a.b_2<AppPreferences> {

    private final AppModule module;

    public NetworkClientFactory(AppModule module) {
        this.module = module;
    }

    public AppPreferences get() {
        return proxyProvideNetworkClient(module);
    }

    @Override
    public Object b() {
        return get();
    }

    public static NetworkClientFactory create(AppModule module) {
        return new NetworkClientFactory(module);
    }

    public static AppPreferences proxyProvideNetworkClient(AppModule module) {
        return provideNetworkClient(module);
    }

    public static AppPreferences provideNetworkClient(AppModule module) {
        // A null result is rejected with the given message rather than returned.
        return a.a.d.a(module.getNetworkClient(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
