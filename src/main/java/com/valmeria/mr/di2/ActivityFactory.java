/*
 * Supplies the BaseActivity held by an ActivityModule as a Dagger factory; get() goes through
 * proxyProvideActivity to provideActivity, which reads module.getActivity() on every call.
 */
package com.valmeria.mr.di2;

import com.valmeria.mr.view.activity.BaseActivity;

public final class ActivityFactory implements dagger.internal.Factory<BaseActivity> {

    private final ActivityModule module;

    public ActivityFactory(ActivityModule module) {
        this.module = module;
    }

    public BaseActivity get() {
        return proxyProvideActivity(module);
    }

    public static BaseActivity proxyProvideActivity(ActivityModule module) {
        return provideActivity(module);
    }

    public static BaseActivity provideActivity(ActivityModule module) {
        // Throws NullPointerException with this message if the module returns null.
        return dagger.internal.Preconditions.checkNotNull(module.getActivity(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
