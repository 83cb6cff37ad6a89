/*
 * Lists manga in the download queue, with per-row pause, resume and queue-first actions, tap to
 * open details, and swipe-to-delete behind an optional confirmation dialog. Data arrives from the
 * downloads presenter through onDataChanged. The presenter is attached on window attach and
 * activity resume, and detached on window detach, activity pause and while a delete is pending. A
 * swipe-delete removes the row locally, sets waitingRemoved so clicks are ignored, and schedules
 * clearFlagsTask to clear the flag and re-attach the presenter 1000 ms later. A one-time hint over
 * the first row, shown after the first child attaches, explains the swipe gesture.
 */
package com.valmeria.mr.view.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.util.GoogleAnalyticsHelper;
import com.valmeria.mr.util.MiscUtils;
import com.valmeria.mr.view.activity.BaseActivity;
import com.valmeria.mr.view.adapter.DownloadsAdapter;
import com.valmeria.mr.view.adapter.DownloadsMangaViewHolder;
import com.valmeria.mr.view.common.LinearLayoutManagerWrapper;
import com.valmeria.mr.view.presenter.DownloadsMangaContract;
import com.valmeria.mr.vo.Downloads;
import com.valmeria.mr.vo.DownloadsManga;
import com.valmeria.mr.vo.Source;

import com.joanfuentes.hintcase.RectangularShape;
import com.joanfuentes.hintcase.HintCase;
import com.joanfuentes.hintcaseassets.shapeanimators.UnrevealRectangularShapeAnimator;
import com.joanfuentes.hintcaseassets.shapeanimators.RevealRectangularShapeAnimator;
import com.joanfuentes.hintcaseassets.hintcontentholders.SimpleHintContentHolder;
import com.joanfuentes.hintcaseassets.contentholderanimators.FadeInContentHolderAnimator;
import com.bridedex.core.typeface.FontManager;

import java.util.ArrayList;

import vn.dorvemex.core.util.Logger;

public class DownloadsMangaView extends HomeView implements DownloadsMangaContract.DownloadsMangaListener {
    /**
     * Kept as a field so a cancelled confirmation can call clearView on it to put the swiped row
     * back.
     */
    private ItemTouchHelper.SimpleCallback swipeCallback;

    public DownloadsMangaView(Context context, Bundle bundle) {
        super(context, bundle);

    }

    /**
     * Called from onSwiped with the swiped row's holder. The presenter is detached on both paths
     * and is re-attached either by cancelTask or, after a delete, by clearFlagsTask.
     */
    private void confirmDeleteManga(final DownloadsMangaViewHolder holder) {
        final Runnable deleteTask = new Runnable() {
            @Override
            public void run() {
                // Removing any pending clearFlagsTask before posting restarts the 1000 ms window,
                // so deleting two rows quickly keeps clicks blocked until 1000 ms after the second
                // delete.
                removeCallbacks(clearFlagsTask);
                postOnAnimationDelayed(clearFlagsTask, 1000L);
                waitingRemoved = true;
                getComponent().getDownloadsMangaPresenter().detachView();
                ((DownloadsAdapter) adapter).removeItem(holder.getAdapterPosition());
                // When the last row is removed, state 2 is set.
                if (adapter.getItemCount() == 0) {
                    setViewState(2);
                }
                // The adapter is updated before the removal request, so the row disappears without
                // waiting for new data.
                dataManager.removeDownloadRequest(DownloadsMangaView.this, holder.manga);
            }
        };

        if (getComponent().getPreferences().isDontConfirmDeleteQueueManga()) {
            deleteTask.run();
        } else {
            // Detached before the dialog opens; cancelTask re-attaches it, while a confirmed
            // delete leaves re-attaching to clearFlagsTask.
            getComponent().getDownloadsMangaPresenter().detachView();
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View confirmLayout = inflater.inflate(R.layout.delete_download_queue_manga_confirm_view, null);

            TextView title = (TextView) confirmLayout.findViewById(R.id.title);
            final CheckBox checkBox = (CheckBox) confirmLayout.findViewById(R.id.checkBox);
            FontManager.getInstance().applyFontToView(title, "fonts/SF-UI-Text-Regular.otf");
            FontManager.getInstance().applyFontToView(checkBox, "fonts/SF-UI-Text-Regular.otf");

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setView(confirmLayout);
            builder.setPositiveButton(R.string.details_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The checkbox is stored only when Delete is pressed; cancelling leaves the
                    // preference as it was.
                    getComponent().getPreferences().setDownloadsDontConfirmDeleteQueueManga(checkBox.isChecked());
                    deleteTask.run();
                }
            });
            builder.setNegativeButton(R.string.cm_cancel, null);

            // Restores the swiped item and re-attaches the view when the deletion is cancelled
            final Runnable cancelTask = new Runnable() {
                @Override
                public void run() {
                    swipeCallback.clearView(mRecyclerView, holder);
                    getComponent().getDownloadsMangaPresenter().attachView(DownloadsMangaView.this);
                }
            };
            builder.setNegativeButton(R.string.cm_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelTask.run();
                }
            });
            // Dismissing the dialog with back or an outside touch also runs cancelTask, so the row
            // is restored and the presenter re-attached on that path too.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelTask.run();
                }
            });
            builder.show();
        }
    }

    /**
     * True only when there is an adapter with items, the recycler view has a first child, and the
     * hint has not been shown before.
     */
    private boolean hasSwipeableItem() {
        return adapter != null && adapter.getItemCount() != 0 && mRecyclerView.getChildCount() != 0
                && mRecyclerView.getChildAt(0) != null && !getComponent().getPreferences().isDownloadsSwipeDeleteHintShowed();
    }

    /**
     * The preference is set right after the hint is shown, so the hint appears at most once; if
     * the check fails, nothing is shown or recorded.
     */
    private void showSwipeHint() {
        if (hasSwipeableItem()) {
            View firstDownloadChapterView = mRecyclerView.getChildAt(0);
            SimpleHintContentHolder hintBuilder = new SimpleHintContentHolder.Builder(getContext())
                    .setContentTitle(getStringById(R.string.downloads_swipe_delete_hint_title))
                    .setContentText("")
                    .setTitleStyle(R.style.HintTitle)
                    .setContentStyle(R.style.HintContent)
                    .setMarginByResourcesId(R.dimen.activity_vertical_margin, R.dimen.activity_horizontal_margin,
                            R.dimen.activity_vertical_margin, R.dimen.activity_horizontal_margin).build();

            // The hint is drawn over the root view and highlights the first visible row with a
            // rectangle that animates in and out.
            new HintCase(firstDownloadChapterView.getRootView())
                    .setTarget(firstDownloadChapterView, new RectangularShape(), false)
                    .setShapeAnimators(new RevealRectangularShapeAnimator(), new UnrevealRectangularShapeAnimator())
                    .setHintBlock(hintBuilder, new FadeInContentHolderAnimator())
                    .setBackgroundColor(0xdd000000)
                    .show();
            getComponent().getPreferences().setDownloadsSwipeDeleteHintShowed(true);
        }
    }

    /**
     * Every update replaces the adapter's whole list. initAdapter(false) only builds an adapter
     * when none exists, so an existing one is reused.
     */
    @Override
    public void onDataChanged(ArrayList<DownloadsManga> downloadsManga, Object taskId) {
        Logger.info("DownloadsMangaView", "render from " + taskId);
        // Before any source is known, setupViews has built no adapter yet.
        initAdapter(false);
        ((DownloadsAdapter) adapter).setDownloads(downloadsManga);
        setViewState(2);
    }

    /**
     * Builds a fresh adapter with an empty list when none exists or invalidate is true, and sets
     * it on the recycler view; rows are filled later by onDataChanged.
     */
    @Override
    public void initAdapter(boolean invalidate) {
        if (adapter == null || invalidate) {
            Logger.error("DownloadsMangaView", "initAdapter");
            adapter = new DownloadsAdapter(getContext(), dataManager, new ArrayList<DownloadsManga>(), this);
            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void filterAdapter(boolean invalidate) {
    }

    /**
     * Swipe-to-refresh is turned off after every state change, whatever the base class set, so
     * pull-to-refresh stays off here; loadData is also empty.
     */
    @Override
    public void setViewState(int newState) {
        super.setViewState(newState);
        mSwipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void setupLayoutManager() {
        mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.VERTICAL, false));
        // The 12 dp top padding with clipToPadding off leaves a gap above the first row while
        // letting rows scroll through the padded area.
        mRecyclerView.setPadding(0, (int) MiscUtils.dpToPixels(12), 0, 0);
        mRecyclerView.setClipToPadding(false);
        // The listener is added only while the hint is still pending. It removes itself on the
        // first child attach, so it fires once, and the hint is shown 444 ms later, when
        // hasSwipeableItem checks its conditions again.
        if (!getComponent().getPreferences().isDownloadsSwipeDeleteHintShowed()) {
            mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    mRecyclerView.removeOnChildAttachStateChangeListener(this);
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showSwipeHint();
                        }
                    }, 444L);
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {

                }
            });
        }

        mRecyclerView.getItemAnimator().setAddDuration(195L);
        mRecyclerView.getItemAnimator().setRemoveDuration(195L);
        setupSwipeDelete();
    }

    protected void setupSwipeDelete() {
        // No drag directions (0) and swipes both left and right; onMove returns false, so rows
        // never reorder.
        swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                DownloadsMangaViewHolder holder = (DownloadsMangaViewHolder) viewHolder;
                confirmDeleteManga(holder);
                // The analytics event is sent as soon as the swipe ends, before the user confirms
                // or cancels, and only when the source is found.
                Source source = dataManager.getSourceById(holder.manga.getSourceId());
                if (source != null) {
                    GoogleAnalyticsHelper.sendEvent("Downloads", "Swipe Delete Downloading", source.getName() + "/" + holder.manga.getName());
                }
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * Presenter attachment follows the activity: detached while paused and re-attached on resume.
     */
    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        getComponent().getDownloadsMangaPresenter().detachView();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        getComponent().getDownloadsMangaPresenter().attachView(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears a flag that may still be set from a delete whose clearFlagsTask was removed on
        // detach, so clicks work again after re-attach.
        waitingRemoved = false;
        getComponent().getDownloadsMangaPresenter().attachView(DownloadsMangaView.this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getComponent().getDownloadsMangaPresenter().detachView();
        // Drops a pending clearFlagsTask so it cannot re-attach the presenter after the view has
        // left the window.
        removeCallbacks(clearFlagsTask);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View view) {
        // While a swipe-delete is settling, every click is ignored, including those the base class
        // would handle.
        if (waitingRemoved) {
            return;
        }
        super.onClick(view);
        switch (view.getId()) {
            case R.id.action:
                DownloadsMangaViewHolder holder = (DownloadsMangaViewHolder) view.getTag();
                // The action is chosen by comparing the button's current text with the localized
                // pause, resume and queue-first strings. For example, a button showing the pause
                // string sends ACTION_PAUSE, and text matching none of them does nothing.
                if (TextUtils.equals(holder.actionView.getText(), getResources().getString(R.string.downloads_pause))) {
                    dataManager.updateDownload(Downloads.ACTION_PAUSE, holder.downloadsManga);
                    GoogleAnalyticsHelper.sendEvent("Downloads", "Pause Downloading", "");
                } else if (TextUtils.equals(holder.actionView.getText(), getResources().getString(R.string.downloads_resume))) {
                    dataManager.updateDownload(Downloads.ACTION_RESUME, holder.downloadsManga);
                    GoogleAnalyticsHelper.sendEvent("Downloads", "Resume Downloading", "");
                } else if (TextUtils.equals(holder.actionView.getText(), getResources().getString(R.string.downloads_queue_first))) {
                    dataManager.updateDownload(Downloads.ACTION_QUEUE_FIRST, holder.downloadsManga);
                    Source source = dataManager.getSourceById(holder.downloadsManga.getManga().getSourceId());
                    if (source != null) {
                        GoogleAnalyticsHelper.sendEvent("Downloads", "Queue First Downloading", source.getName() + "/" + holder.downloadsManga.getManga().getName());
                    }
                }

                break;

            case R.id.downloadsMangaItemView:
                holder = (DownloadsMangaViewHolder) view.getTag();
                // The context is cast to BaseActivity, so this view must live in one.
                DetailsView.openDetails((BaseActivity) getContext(), holder.manga);
                break;
        }
    }

    /**
     * Created with the view and reused by every delete; it ends the click block and re-attaches
     * the presenter.
     */
    private Runnable clearFlagsTask = new Runnable() {
        @Override
        public void run() {
            Logger.info("DownloadsMangaView", "mDelayClearFlags.run");
            waitingRemoved = false;
            getComponent().getDownloadsMangaPresenter().attachView(DownloadsMangaView.this);
        }
    };
}
