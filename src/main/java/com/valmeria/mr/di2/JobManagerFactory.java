package com.valmeria.mr.di2;

/**
 * Factory for the job manager; each get() builds a new manager and replaces the module's stored
 * queue.
 */
public final class JobManagerFactory implements a.a.b_2<com.birbit.android.jobqueue.j> {

    private final AppModule module;

    public JobManagerFactory(AppModule module) {
        this.module = module;
    }

    public com.birbit.android.jobqueue.j get() {
        return proxyProvideJobManager(module);
    }

    @Override
    public Object b() {
        return get();
    }

    public static JobManagerFactory create(AppModule module) {
        return new JobManagerFactory(module);
    }

    public static com.birbit.android.jobqueue.j proxyProvideJobManager(AppModule module) {
        return provideJobManager(module);
    }

    public static com.birbit.android.jobqueue.j provideJobManager(AppModule module) {
        // Because each call rebuilds the manager, callers wanting one shared manager must cache
        // the result themselves.
        return a.a.d.a(module.getJobManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
