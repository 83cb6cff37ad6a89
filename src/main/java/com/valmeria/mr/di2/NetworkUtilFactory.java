package com.valmeria.mr.di2;

/**
 * Factory for the NetworkUtil built alongside the job manager in the module.
 */
public final class NetworkUtilFactory implements dagger.internal.Factory<com.birbit.android.jobqueue.network.NetworkUtil> {

    /**
     * Not null-checked here; a null module fails only when get() is called.
     */
    private final AppModule module;

    public NetworkUtilFactory(AppModule module) {
        this.module = module;
    }

    /**
     * Every call reaches the module, and nothing in this class limits the job-manager side effect
     * to the first get().
     */
    public com.birbit.android.jobqueue.network.NetworkUtil get() {
        return proxyProvideNetworkUtil(module);
    }

    public static NetworkUtilFactory create(AppModule module) {
        return new NetworkUtilFactory(module);
    }

    public static com.birbit.android.jobqueue.network.NetworkUtil proxyProvideNetworkUtil(AppModule module) {
        return provideNetworkUtil(module);
    }

    public static com.birbit.android.jobqueue.network.NetworkUtil provideNetworkUtil(AppModule module) {
        // May build a job manager as a side effect when none exists yet; a null one is
        // rejected.
        return dagger.internal.Preconditions.checkNotNull(module.getNetworkUtil(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
