package com.valmeria.mr.di2;

/**
 * Factory for the job queue built alongside the job manager in the module.
 */
public final class JobQueueFactory implements dagger.internal.Factory<com.birbit.android.jobqueue.network.NetworkUtil> {

    private final AppModule module;

    public JobQueueFactory(AppModule module) {
        this.module = module;
    }

    public com.birbit.android.jobqueue.network.NetworkUtil get() {
        return proxyProvideJobQueue(module);
    }

    public static JobQueueFactory create(AppModule module) {
        return new JobQueueFactory(module);
    }

    public static com.birbit.android.jobqueue.network.NetworkUtil proxyProvideJobQueue(AppModule module) {
        return provideJobQueue(module);
    }

    public static com.birbit.android.jobqueue.network.NetworkUtil provideJobQueue(AppModule module) {
        // May build a job manager as a side effect when no queue exists yet; a null queue is
        // rejected.
        return dagger.internal.Preconditions.checkNotNull(module.getJobQueue(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
