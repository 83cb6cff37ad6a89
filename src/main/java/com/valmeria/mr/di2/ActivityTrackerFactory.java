package com.valmeria.mr.di2;

import com.valmeria.mr.view.activity.ActivityTracker;

/**
 * Factory that hands out the module's single ActivityTracker created in its constructor, so every
 * get() returns the same instance.
 */
public final class ActivityTrackerFactory implements a.a.b_2<ActivityTracker> {

    private final AppModule module;

    public ActivityTrackerFactory(AppModule module) {
        this.module = module;
    }

    public ActivityTracker get() {
        return proxyProvideActivityTracker(module);
    }

    @Override
    public Object b() {
        return get();
    }

    public static ActivityTrackerFactory create(AppModule module) {
        return new ActivityTrackerFactory(module);
    }

    public static ActivityTracker proxyProvideActivityTracker(AppModule module) {
        return provideActivityTracker(module);
    }

    public static ActivityTracker provideActivityTracker(AppModule module) {
        // A null tracker is rejected here with the given message instead of being passed on to
        // callers.
        return a.a.d.a(module.getActivityTracker(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
