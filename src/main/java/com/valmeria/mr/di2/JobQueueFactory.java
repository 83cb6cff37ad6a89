package com.valmeria.mr.di2;

/**
 * Factory for the job queue built alongside the job manager in the module.
 */
public final class JobQueueFactory implements a.a.b_2<com.birbit.android.jobqueue.g.b_2> {

    private final AppModule module;

    public JobQueueFactory(AppModule module) {
        this.module = module;
    }

    public com.birbit.android.jobqueue.g.b_2 get() {
        return proxyProvideJobQueue(module);
    }

    @Override
    public Object b() {
        return get();
    }

    public static JobQueueFactory create(AppModule module) {
        return new JobQueueFactory(module);
    }

    public static com.birbit.android.jobqueue.g.b_2 proxyProvideJobQueue(AppModule module) {
        return provideJobQueue(module);
    }

    public static com.birbit.android.jobqueue.g.b_2 provideJobQueue(AppModule module) {
        // May build a job manager as a side effect when no queue exists yet; a null queue is
        // rejected.
        return a.a.d.a(module.getJobQueue(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
