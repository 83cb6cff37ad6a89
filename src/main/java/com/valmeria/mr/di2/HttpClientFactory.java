/*
 * Factory for the e HTTP-client wrapper that AppModule.getHttpClient supplies; get() passes
 * through the proxy to provideHttpClient.
 */
package com.valmeria.mr.di2;

public final class HttpClientFactory implements dagger.internal.Factory<com.google.firebase.e> {

    private final AppModule module;

    public HttpClientFactory(AppModule module) {
        this.module = module;
    }

    public com.google.firebase.e get() {
        return proxyProvideHttpClient(module);
    }

    public static HttpClientFactory create(AppModule module) {
        return new HttpClientFactory(module);
    }

    public static com.google.firebase.e proxyProvideHttpClient(AppModule module) {
        return provideHttpClient(module);
    }

    public static com.google.firebase.e provideHttpClient(AppModule module) {
        return dagger.internal.Preconditions.checkNotNull(module.getHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
