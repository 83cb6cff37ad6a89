package com.google.firebase;

import com.valmeria.mr.api.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * The project's own factory of ApiService from the module a_2, under the library package name
 * that the obfuscator gave it. It reads the e provider when it is created, and builds the
 * service on get().
 */
public final class b_2 implements Factory<ApiService> {

    private final a_2 module;
    private final e network;

    /**
     * Holds the e instance itself, not its provider, so every get() reuses the client that was
     * fixed at construction.
     */
    public b_2(a_2 module, e network) {
        this.module = module;
        this.network = network;
    }

    @Override
    public ApiService get() {
        // Runs provideApiService on every call, so each get() builds a new service and reads
        // "api_url" again. The service is built only once only because AppComponentImpl wraps this
        // factory in DoubleCheck.
        return Preconditions.checkNotNull(module.provideApiService(network), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * networkProvider.get() runs here, when the factory is made, not on the first get(). Any cost
     * or failure in building e happens at this point.
     */
    public static b_2 b(a_2 module, Provider<e> networkProvider) {
        return new b_2(module, networkProvider.get());
    }
}
