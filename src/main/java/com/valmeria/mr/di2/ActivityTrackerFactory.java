/*
 * Dagger factory that returns the single ActivityTracker an AppModule created in its constructor;
 * get() and create() both lead through proxyProvideActivityTracker to provideActivityTracker.
 */
package com.valmeria.mr.di2;

import com.valmeria.mr.view.activity.ActivityTracker;

public final class ActivityTrackerFactory implements dagger.internal.Factory<ActivityTracker> {

    private final AppModule module;

    public ActivityTrackerFactory(AppModule module) {
        this.module = module;
    }

    public ActivityTracker get() {
        return proxyProvideActivityTracker(module);
    }

    public static ActivityTrackerFactory create(AppModule module) {
        return new ActivityTrackerFactory(module);
    }

    public static ActivityTracker proxyProvideActivityTracker(AppModule module) {
        return provideActivityTracker(module);
    }

    public static ActivityTracker provideActivityTracker(AppModule module) {
        // Every call returns the same tracker instance, because the module stores it once; a null
        // result throws NullPointerException with this message.
        return dagger.internal.Preconditions.checkNotNull(module.getActivityTracker(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
