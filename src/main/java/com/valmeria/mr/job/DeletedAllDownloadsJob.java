/*
 * Deletes every download record from the Realm store and then clears Fresco's main disk cache,
 * reporting progress through the EventBus. While it runs, the job registers itself in
 * DownloadState, so others can read its status. It posts one event after the database delete, with
 * status "DeletedFromQueue", and another from finish with status "Completed", before which it
 * unregisters. Cancellation goes through the same finish path and carries the throwable.
 */
package com.valmeria.mr.job;

import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.event.DeletedAllDownloadsJobEvent;
import com.valmeria.mr.event.DownloadState;
import com.valmeria.mr.vo.Downloads;
import com.valmeria.mr.vo.DownloadsItem;
import com.valmeria.mr.vo.DownloadsManga;
import vn.dorvemex.core.util.Logger;

public class DeletedAllDownloadsJob extends BaseJob {
    transient org.greenrobot.eventbus.EventBus eventBus;

    private transient io.realm.Realm realm;
    private transient Long startTime;
    private transient String status;
    private transient Throwable error;

    public DeletedAllDownloadsJob() {
        // Priority 1, grouped and tagged by the job name. singleInstanceBy keeps at most one
        // queued, not yet running, instance of this job, so repeated requests collapse.
        super(new com.birbit.android.jobqueue.Params(1).groupBy(JOB_NAME)
                        .addTags(new String[] {JOB_NAME})
                        .singleInstanceBy(JOB_NAME)
        );
    }

    @Override public void onRun() throws Throwable {
        Logger.debug(JOB_NAME, "onRun " + this);
        Logger.error(JOB_NAME, "Begin delete all");
        startTime = System.currentTimeMillis();
        status = "";
        // Registered before the try, so a failure inside it still reaches a later finish through
        // onCancel, which clears the registration.
        DownloadState.getInstance().setDeletedAllJob(this);
        try {
            // Clean up Realm
            realm = io.realm.Realm.getDefaultInstance();
            realm.executeTransaction(new io.realm.Realm.Transaction() {
                @Override public void execute(io.realm.Realm r) {
                    realm.delete(DownloadsItem.class);
                    realm.delete(Downloads.class);
                    realm.delete(DownloadsManga.class);
                }
            });
            status = "DeletedFromQueue";
            // Listeners get this first event after the records are gone but before the disk cache
            // is cleared.
            eventBus.post(new DeletedAllDownloadsJobEvent(this));

            // Clean up Fresco
            com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getMainBufferedDiskCache().clearAll().waitForCompletion();
        } finally {
            // The null check covers io.realm.Realm.getDefaultInstance() throwing before realm is assigned. Without it
            // the finally block would hide the original error.
            if (null != realm) {
                realm.close();
            }
        }
        // Reached only when the run succeeds. A throw skips it, and the failure reaches finish
        // through onCancel instead.
        finish(null);
    }

    @Override protected void onCancel(int cancelReason, Throwable throwable) {
        Logger.error(JOB_NAME, "Canceled delete all, cancelReason=" + cancelReasonName(cancelReason));
        finish(throwable);
    }

    @Override public void inject(AppComponent component) {
        Logger.debug(JOB_NAME, "inject " + this);
        super.inject(component);
        component.injectDeletedAllDownloadsJob(this);
    }

    @Override public void onAdded() {
        super.onAdded();
        Logger.debug(JOB_NAME, "onAdded " + this);
    }

    /**
     * A single run, so a failed delete is not retried and goes straight to onCancel.
     */
    @Override protected int getRetryLimit() {
        return 1;
    }

    // Finish
    private void finish(Throwable error) {
        this.error = error;
        // The status is "Completed" whether or not an error occurred. Readers must check error to
        // tell the two apart.
        this.status = "Completed";

        long endTime = System.currentTimeMillis();
        // startTime is null when the job is canceled before onRun() ran, so the duration is only
        // logged after a real run.
        if (null != startTime) {
            Logger.error(JOB_NAME, "End delete all, time=" + (endTime - startTime));
        }
        // Unregistered before posting, so when the final event arrives DownloadState no longer
        // points at this job.
        DownloadState.getInstance().setDeletedAllJob(null);
        eventBus.post(new DeletedAllDownloadsJobEvent(this));
    }

    // Getters
    public String getStatus() {
        return status;
    }

    // Consts
    private static final String JOB_NAME = "DeletedAllDownloadsJob";
}
