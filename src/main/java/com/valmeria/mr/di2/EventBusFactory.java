/*
 * Dagger factory that asks an AppModule for its EventBus, which is EventBus.getDefault(), so every
 * get() returns the same process-wide bus.
 */
package com.valmeria.mr.di2;

import org.greenrobot.eventbus.EventBus;

public final class EventBusFactory implements dagger.internal.Factory<EventBus> {

    private final AppModule module;

    public EventBusFactory(AppModule module) {
        this.module = module;
    }

    public EventBus get() {
        return proxyProvideEventBus(module);
    }

    public static EventBusFactory create(AppModule module) {
        return new EventBusFactory(module);
    }

    public static EventBus proxyProvideEventBus(AppModule module) {
        return provideEventBus(module);
    }

    public static EventBus provideEventBus(AppModule module) {
        // A null bus would throw NullPointerException here instead of reaching the class being
        // injected.
        return dagger.internal.Preconditions.checkNotNull(module.getEventBus(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
