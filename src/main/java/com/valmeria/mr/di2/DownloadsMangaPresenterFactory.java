/*
 * Factory that hands out the DownloadsMangaPresenter an ActivityModule provides: get() goes
 * through proxyProvideDownloadsMangaPresenter to provideDownloadsMangaPresenter, which asks the
 * module and turns a null result into a NullPointerException carrying the @Provides message.
 */
package com.valmeria.mr.di2;

import com.valmeria.mr.view.presenter.DownloadsMangaPresenter;

public final class DownloadsMangaPresenterFactory implements dagger.internal.Factory<DownloadsMangaPresenter> {

    private final ActivityModule module;

    public DownloadsMangaPresenterFactory(ActivityModule module) {
        this.module = module;
    }

    /**
     * Nothing is cached here; each call asks the module again, so whether the same presenter comes
     * back depends on getDownloadsMangaPresenter.
     */
    public DownloadsMangaPresenter get() {
        return proxyProvideDownloadsMangaPresenter(module);
    }

    public static DownloadsMangaPresenterFactory create(ActivityModule module) {
        return new DownloadsMangaPresenterFactory(module);
    }

    public static DownloadsMangaPresenter proxyProvideDownloadsMangaPresenter(ActivityModule module) {
        return provideDownloadsMangaPresenter(module);
    }

    public static DownloadsMangaPresenter provideDownloadsMangaPresenter(ActivityModule module) {
        return dagger.internal.Preconditions.checkNotNull(module.getDownloadsMangaPresenter(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
