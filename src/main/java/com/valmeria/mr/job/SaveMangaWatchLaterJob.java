/*
 * Saves a manga's watch-later flag through the repository, then posts an ItemSelectionEvent
 * carrying the id, the flag and the view holder that asked. The write therefore happens before any
 * subscriber reacts. The repository and event bus are transient and are filled by inject, which
 * must run before onRun.
 */
package com.valmeria.mr.job;

import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.event.ItemSelectionEvent;
import com.valmeria.mr.model.MangaModel;
import com.valmeria.mr.view.adapter.BaseViewHolder;
import com.birbit.android.jobqueue.Params;
import com.birbit.android.jobqueue.RetryConstraint;

import org.greenrobot.eventbus.EventBus;

public class SaveMangaWatchLaterJob extends BaseJob {
	private int mangaId;
	private boolean watchLater;
	/**
	 * Not used by the job itself; it is handed back unchanged inside the posted event.
	 */
	private BaseViewHolder listener;

	transient EventBus eventBus;
	transient MangaModel mangaRepository;

	public SaveMangaWatchLaterJob(int priority, int mangaId, boolean watchLater, BaseViewHolder listener) {
		super(new Params(priority).addTags(new String[] { "SaveMangaWatchLaterJob" }));
		this.mangaId = mangaId;
		this.watchLater = watchLater;
		this.listener = listener;
	}

	@Override
	public void onAdded() {

	}

	@Override
	public void onRun() throws Throwable {
		mangaRepository.saveWatchLater(mangaId, watchLater);
		eventBus.post(new ItemSelectionEvent(mangaId, watchLater, listener));
	}

	@Override
	protected int getRetryLimit() {
		return 2;
	}

	@Override
	protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
		// A failure that shouldRetry accepts reruns with an exponential backoff that starts from a
		// 1000 ms base and grows with runCount. Any other failure cancels the job, and onCancel
		// does nothing.
		return shouldRetry(throwable) ? RetryConstraint.createExponentialBackoff(runCount, 1000) : RetryConstraint.CANCEL;
	}

	@Override
	protected void onCancel(int cancelReason, Throwable throwable) {

	}

	@Override
	public void inject(AppComponent appComponent) {
		super.inject(appComponent);
		appComponent.injectSaveMangaWatchLaterJob(this);
	}
}
