package com.valmeria.mr.di2;

import com.valmeria.mr.view.presenter.DownloadsMangaPresenter;

/**
 * Factory for a DownloadsMangaPresenter; each get() builds a fresh presenter from the module's
 * activity.
 */
public final class ActivityHelperFactory implements dagger.internal.Factory<DownloadsMangaPresenter> {

    private final ActivityModule module;

    public ActivityHelperFactory(ActivityModule module) {
        this.module = module;
    }

    public DownloadsMangaPresenter get() {
        return proxyProvideActivityHelper(module);
    }

    public static ActivityHelperFactory create(ActivityModule module) {
        return new ActivityHelperFactory(module);
    }

    public static DownloadsMangaPresenter proxyProvideActivityHelper(ActivityModule module) {
        return provideActivityHelper(module);
    }

    public static DownloadsMangaPresenter provideActivityHelper(ActivityModule module) {
        // The module builds a new presenter each call, so callers never share one through this
        // path.
        return dagger.internal.Preconditions.checkNotNull(module.getActivityHelper(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
