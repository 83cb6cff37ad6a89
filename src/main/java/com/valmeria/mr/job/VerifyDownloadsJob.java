/*
 * Counts the manga downloads that the repository reports as active, on the job queue, and reports
 * the result by posting a VerifyDownloadsJobEvent that carries the job itself. Subscribers then
 * read getMangaCount and the stored error from it. A normal finish and a cancellation both pass
 * through finishVerification, so the event is posted either way. At most one instance is queued at
 * a time, and it runs after a 1000 ms delay.
 */
package com.valmeria.mr.job;

import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.event.VerifyDownloadsJobEvent;
import com.valmeria.mr.model.MangaModel;
import com.birbit.android.jobqueue.Params;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

import vn.dorvemex.core.util.Logger;

public class VerifyDownloadsJob extends BaseJob {
	private int mangaCount;

	private transient Realm realm;
	transient MangaModel downloadRepository;
	/**
	 * Null until onRun starts, so a job cancelled before it ran posts its event without the timing
	 * log.
	 */
	private transient Long startTime;

	/**
	 * Null after a successful run; onCancel stores the cancel throwable here before the event is
	 * posted.
	 */
	private transient Throwable error;
	transient EventBus eventBus;

	public VerifyDownloadsJob() {
		super(new Params(1).groupBy("VerifyDownloadsJob").addTags(new String[] { "VerifyDownloadsJob" }).singleInstanceBy("VerifyDownloadsJob").setDelayMs(1000));
	}

	private void finishVerification(Throwable throwable) {
		this.error = throwable;
		long endTime = System.currentTimeMillis();
		if (startTime != null) {
			Logger.error("VerifyDownloadsJob", "End verifying downloads, time=" + (endTime - startTime));
		}

		eventBus.post(new VerifyDownloadsJobEvent(this));
	}

	@Override
	public void onRun() throws Throwable {
		Logger.debug("VerifyDownloadsJob", "onRun " + this);
		Logger.error("VerifyDownloadsJob", "Begin verifying downloads");
		startTime = System.currentTimeMillis();
		try {
			realm = Realm.getDefaultInstance();
			mangaCount = downloadRepository.queryActiveDownloads(realm, "Manga", null).size();
		} catch (RuntimeException exception) {
			throw exception;
		} finally {
			if (realm != null) {
				realm.close();
			}
		}
		finishVerification(null);
	}

	@Override
	protected int getRetryLimit() {
		return 1;
	}

	@Override
	protected void onCancel(int cancelReason, Throwable throwable) {
		Logger.error("VerifyDownloadsJob",
				"Canceled verifying downloads up, cancelReason=" + cancelReasonName(cancelReason));
		finishVerification(throwable);
	}

	@Override
	public void inject(AppComponent appComponent) {
		Logger.debug("VerifyDownloadsJob", "inject " + this);
		super.inject(appComponent);
		appComponent.injectVerifyDownloadsJob(this);
	}

	@Override
	public void onAdded() {
		super.onAdded();
		Logger.debug("VerifyDownloadsJob", "onAdded " + this);
	}

	public int getMangaCount() {
		return mangaCount;
	}
}
