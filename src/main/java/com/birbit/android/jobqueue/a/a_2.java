package com.birbit.android.jobqueue.a;

import com.birbit.android.jobqueue.Constraint;
import com.birbit.android.jobqueue.JobHolder;
import com.birbit.android.jobqueue.JobQueue;

import java.util.Set;

/**
 * Wraps another JobQueue and caches the result of its a() in b, so repeated counts skip the
 * delegate.
 */
public class a_2 implements JobQueue {
    private JobQueue a;
    private Integer b;

    public a_2(JobQueue a) {
        this.a = a;
    }

    /**
     * Methods that call c() first drop the cached count, so the next a() asks the delegate again.
     */
    @Override
    public void b() {
        c();
        a.b();
    }

    @Override
    public boolean a(JobHolder jobHolder) {
        c();
        return a.a(jobHolder);
    }

    @Override
    public Long c(Constraint constraint) {
        return a.c(constraint);
    }

    @Override
    public JobHolder a(String id) {
        return a.a(id);
    }

    @Override
    public void d(JobHolder jobHolder) {
        c();
        a.d(jobHolder);
    }

    @Override
    public void a(JobHolder oldJobHolder, JobHolder newJobHolder) {
        c();
        a.a(oldJobHolder, newJobHolder);
    }

    @Override
    public void c(JobHolder jobHolder) {
        c();
        a.c(jobHolder);
    }

    @Override
    public int a(Constraint constraint) {
        return d() ? 0 : a.a(constraint);
    }

    @Override
    public Set<JobHolder> d(Constraint constraint) {
        return a.d(constraint);
    }

    @Override
    public JobHolder b(Constraint constraint) {
        // With a cached count of zero this returns null without asking the delegate.
        if (d()) {
            return null;
        }

        JobHolder nextJob = a.b(constraint);
        // Counts a returned job off the cache instead of re-reading it. For example, a cached 3
        // with three jobs returned leaves 0, after which this returns null until c() runs.
        if (nextJob != null && b != null) {
            b--;
        }
        return nextJob;
    }

    @Override
    public int a() {
        if (b == null) {
            b = a.a();
        }
        return b;
    }

    @Override
    public boolean b(JobHolder jobHolder) {
        c();
        return a.b(jobHolder);
    }

    // true when the cached count is known to be zero
    private boolean d() {
        return b != null && b == 0;
    }

    // drops the cached count
    private void c() {
        b = null;
    }
}
