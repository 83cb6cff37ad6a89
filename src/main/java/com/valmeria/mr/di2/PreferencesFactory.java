/*
 * Factory for the AppPreferences held by AppModule; get() reaches providePreferences through
 * proxyProvidePreferences.
 */
package com.valmeria.mr.di2;

import com.valmeria.mr.settings.AppPreferences;

public final class PreferencesFactory implements dagger.internal.Factory<AppPreferences> {

    private final AppModule module;

    public PreferencesFactory(AppModule module) {
        this.module = module;
    }

    public AppPreferences get() {
        return proxyProvidePreferences(module);
    }

    public static PreferencesFactory create(AppModule module) {
        return new PreferencesFactory(module);
    }

    public static AppPreferences proxyProvidePreferences(AppModule module) {
        return providePreferences(module);
    }

    public static AppPreferences providePreferences(AppModule module) {
        return dagger.internal.Preconditions.checkNotNull(module.getPreferences(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
