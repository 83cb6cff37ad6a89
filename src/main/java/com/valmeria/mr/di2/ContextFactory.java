/*
 * Dagger factory that returns the App an AppModule was built with as the Context; get() goes
 * through proxyProvideContext to provideContext.
 */
package com.valmeria.mr.di2;

import android.content.Context;

public final class ContextFactory implements dagger.internal.Factory<Context> {

    private final AppModule module;

    public ContextFactory(AppModule module) {
        this.module = module;
    }

    public Context get() {
        return proxyProvideContext(module);
    }

    public static ContextFactory create(AppModule module) {
        return new ContextFactory(module);
    }

    public static Context proxyProvideContext(AppModule module) {
        return provideContext(module);
    }

    public static Context provideContext(AppModule module) {
        // checkNotNull throws NullPointerException with this message if getContext() ever returns
        // null.
        return dagger.internal.Preconditions.checkNotNull(module.getContext(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
