/*
 * Dagger factory for the job queue's JobManager; each get() calls AppModule.getJobManager(), which
 * builds a new manager and, as a side effect, replaces the module's stored NetworkUtil.
 */
package com.valmeria.mr.di2;

public final class JobManagerFactory implements dagger.internal.Factory<com.birbit.android.jobqueue.JobManager> {

    private final AppModule module;

    public JobManagerFactory(AppModule module) {
        this.module = module;
    }

    public com.birbit.android.jobqueue.JobManager get() {
        return proxyProvideJobManager(module);
    }

    public static JobManagerFactory create(AppModule module) {
        return new JobManagerFactory(module);
    }

    public static com.birbit.android.jobqueue.JobManager proxyProvideJobManager(AppModule module) {
        return provideJobManager(module);
    }

    public static com.birbit.android.jobqueue.JobManager provideJobManager(AppModule module) {
        // The module never caches a manager, so two calls here give two separate queues.
        return dagger.internal.Preconditions.checkNotNull(module.getJobManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
