/*
 * Shows a manga's chapter list inside the details screen, using the chapters, manga and
 * downloaded-chapter map held by the owning DetailsView, and opens the reader or deletes a
 * download when a row is tapped. initAdapter must run before the onChaptersUpdated,
 * onChaptersLoaded and onDownloadChanged callbacks, which call the adapter without a null check.
 * initAdapter wires an ad controller into both the recycler view and the adapter, then asks
 * dataManager to load the downloaded chapters. The on* methods take download and chapter-load
 * results, update the shared map or the view state, and redraw the adapter. The ad controller is
 * paused, resumed and destroyed along with the view and activity lifecycles.
 */
package com.valmeria.mr.view.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.ads.ChapterAdController;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.event.ChaptersResult;
import com.valmeria.mr.event.DownloadEvent;
import com.valmeria.mr.event.DownloadsEvent;
import com.valmeria.mr.event.GetDownloadedChaptersJobEvent;
import com.valmeria.mr.exception.ErrorMessages;
import com.valmeria.mr.settings.AppPreferences;
import com.valmeria.mr.util.GoogleAnalyticsHelper;
import com.valmeria.mr.view.activity.BaseActivity;
import com.valmeria.mr.view.adapter.ChapterAdapter;
import com.valmeria.mr.view.adapter.ChapterViewHolder;
import com.valmeria.mr.vo.Chapter;
import com.valmeria.mr.vo.Downloads;
import com.valmeria.mr.vo.Manga;
import com.valmeria.mr.vo.Source;

import com.bridedex.core.typeface.FontManager;

import java.util.ArrayList;
import java.util.List;

import vn.dorvemex.core.util.Logger;
import vn.dorvemex.core.widget.ViewFlow;

public class DetailChaptersView extends AppListView {
    /**
     * Owner of the chapter list, the manga and the downloaded-chapter map; the list methods here
     * read or change its state rather than keeping their own.
     */
    private DetailsView detailsView;

    /**
     * Package-private rather than private so it can be assigned from outside the class, as
     * DetailChaptersViewInjector does; unset until that assignment happens.
     */
    MangaController dataManager;
    protected ChapterAdController adsManager;

    AppPreferences preferences;

    private ChapterAdapter chapterAdapter;

    public DetailChaptersView(Context context, Bundle bundle, DetailsView detailsView) {
        super(context, bundle);
        this.detailsView = detailsView;
    }

    /**
     * Records a finished download in the shared chapter-name to id map and redraws. Events for
     * unfinished downloads, or for a chapter already in the map, change nothing, so a repeated
     * completion event does not overwrite the stored id.
     */
    public void onChapterDownloaded(final DownloadsEvent event) {
        if (Downloads.isStatusCompleted(event.downloads.getStatus()) && !detailsView.getDownloadedChapters().containsKey(event.downloads.getChapterName())) {
            detailsView.getDownloadedChapters().put(event.downloads.getChapterName(), event.downloads.getId());
            if (chapterAdapter != null) {
                chapterAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Redraws with whatever the shared chapter and download data now hold; the event's contents
     * are not read, and initAdapter must already have run.
     */
    public void onChaptersUpdated(final GetDownloadedChaptersJobEvent event) {
        chapterAdapter.notifyDataSetChanged();
    }

    /**
     * On failure the status view shows the message mapped from result.error and state 3 is set. On
     * success state 2 is set even when result.chapters is null, but the adapter is only redrawn
     * and its last-read marker refreshed when chapters came back.
     */
    public void onChaptersLoaded(final ChaptersResult result) {
        if (!result.success) {
            mStatusView.setText(ErrorMessages.getErrorMessage(getContext(), result.error));
            setViewState(3);
        } else {
            if (result.chapters != null) {
                chapterAdapter.notifyDataSetChanged();
                chapterAdapter.refreshLastRead();
            }
            setViewState(2);
        }
    }

    /**
     * Any download change only refreshes the last-read marker; the event itself is not inspected.
     */
    public void onDownloadChanged(DownloadEvent event) {
        chapterAdapter.refreshLastRead();
    }

    @Override
    protected View createView() {
        return inflater.inflate(R.layout.detail_chapters_view, this, false);
    }

    @Override
    public void loadData() {
        // Reloading is delegated to the owning DetailsView rather than done here.
        detailsView.refreshData();
    }

    /**
     * The ad controller is built and attached to the recycler view before the adapter, so the
     * adapter can be given it as its ad provider. The last-read marker is refreshed before the
     * adapter is set. State 2 is shown at once when DetailsView already holds chapters, without
     * waiting for a load.
     */
    public void initAdapter() {
        adsManager = new ChapterAdController(getContext());
        adsManager.createPlaceholderForLayout(R.layout.placeholder_review_us_small);
        adsManager.attachTo(mRecyclerView);
        chapterAdapter = new ChapterAdapter(getContext(), detailsView, this);
        chapterAdapter.setAdProvider(adsManager);
        chapterAdapter.refreshLastRead();
        mRecyclerView.setAdapter(chapterAdapter);
        if (detailsView.getChapters().size() > 0) {
            setViewState(2);
        }

        dataManager.loadDownloadedChapters(detailsView.getManga().getId());
    }

    @Override
    protected String getEmptyText() {
        return getStringById(R.string.chapter_no_data);
    }

    @Override
    public void onShow() {
        super.onShow();
        // adsManager stays null until initAdapter runs, which is why each lifecycle hook checks it
        // first.
        if (adsManager != null) {
            adsManager.resume();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        if (adsManager != null) {
            adsManager.pause();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        if (adsManager != null) {
            adsManager.destroy();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        if (adsManager != null) {
            adsManager.pause();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        if (adsManager != null) {
            adsManager.resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.error("DetailChaptersView", "onDetachedFromWindow");
        super.onDetachedFromWindow();
        if (adsManager != null) {
            adsManager.destroy();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iconDownload:
                // Each row's download icon carries its ChapterViewHolder as its view tag; the
                // holder is final so the delete task can still use it when run later from the
                // dialog.
                final ChapterViewHolder holder = (ChapterViewHolder) view.getTag();
                final Runnable deleteTask = new Runnable() {
                    @Override
                    public void run() {
                        // The chapter is dropped from the shared map before the removal request,
                        // so its row redraws as not downloaded at once.
                        detailsView.getDownloadedChapters().remove(holder.chapterName);
                        chapterAdapter.notifyDataSetChanged();

                        // removeDownloadChapters takes a list, so the single chapter is wrapped in
                        // one.
                        List<Chapter> chapters = new ArrayList<>();
                        chapters.add(holder.chapter);
                        dataManager.removeDownloadChapters(DetailChaptersView.this, detailsView.getManga(), chapters);
                        // The snackbar is posted 225 ms later on the animation timeline rather
                        // than shown at once.
                        postOnAnimationDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Snackbar.make(DetailChaptersView.this, R.string.downloads_delete_from_queue, Snackbar.LENGTH_SHORT).show();
                            }
                        }, 225L);

                        // The analytics event is only sent when the manga's source can be looked
                        // up; its label is the source name and manga name joined by a slash.
                        Source source = dataManager.getSourceById(detailsView.getManga().getSourceId());
                        if (source != null) {
                            GoogleAnalyticsHelper.sendEvent("Downloads", "Delete Downloaded Chapters", source.getName() + "/" + detailsView.getManga().getName());
                        }
                    }
                };
                // With the don't-confirm preference set the delete runs at once; otherwise a
                // dialog asks first.
                if (preferences.isDownloadsDontConfirmDeleteDownloadedChapter()) {
                    deleteTask.run();
                } else {

                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    // Inflated with no parent because the dialog takes the layout through setView.
                    View confirmLayout = inflater.inflate(R.layout.delete_downloaded_chapter_confirm_view, null);

                    TextView title = (TextView) confirmLayout.findViewById(R.id.title);
                    final CheckBox checkBox = (CheckBox) confirmLayout.findViewById(R.id.checkBox);
                    FontManager.getInstance().applyFontToView(title, "fonts/SF-UI-Text-Regular.otf");
                    FontManager.getInstance().applyFontToView(checkBox, "fonts/SF-UI-Text-Regular.otf");

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setView(confirmLayout);
                    builder.setPositiveButton(R.string.details_delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The checkbox state is saved only on confirm, so ticking it and then
                            // cancelling leaves the preference unchanged.
                            preferences.setDownloadsDontConfirmDeleteDownloadedChapter(checkBox.isChecked());
                            deleteTask.run();
                        }
                    });
                    // Cancel only closes the dialog; nothing is removed.
                    builder.setNegativeButton(R.string.cm_cancel, null);
                    builder.show();
                }

                break;

            case R.id.chapterItemView:
                final ChapterViewHolder viewHolder = (ChapterViewHolder) view.getTag();
                final Manga manga = detailsView.getManga();
                // Integer.MIN_VALUE is passed unless the tapped chapter is the manga's last-read
                // chapter and its saved image index is above 0. For example, with chapter X last
                // read at image 7, tapping X passes 7, while tapping any other chapter, or X with
                // index 0, passes MIN_VALUE.
                int lastReadIndex = Integer.MIN_VALUE;
                if (TextUtils.equals(manga.getLastReadChapterName(), viewHolder.chapterName) && manga.getLastReadImageIndex() > 0) {
                    lastReadIndex = manga.getLastReadImageIndex();
                }
                // The manga and the full chapter list are set on dataManager before
                // PlayerView.launch is called.
                dataManager.setCurrentManga(detailsView.getManga());
                dataManager.setChapters(detailsView.getChapters());
                PlayerView.launch(view.getContext(), manga.getSourceId(), manga.getId(), manga.getName(), viewHolder.chapterName, lastReadIndex, ViewFlow.TransitionAnimationStyle.FADE);
                break;
        }
    }

    /**
     * Injection runs before super.onFinishInflate, so dataManager and preferences are set by the
     * time the base class's inflate handling runs; getActivity() must return a BaseActivity or the
     * cast throws.
     */
    @Override
    protected void onFinishInflate() {
        ((BaseActivity) getActivity()).getActivityComponent().injectDetailChaptersView(this);
        super.onFinishInflate();
    }
}
