/*
 * Shows the recently read manga as a vertical list on top of HomeView's Realm-backed list, adding
 * swipe and button removal, resume-reading, a top-bar edit mode and a one-time swipe hint.
 * removeMangaItem sets waitingRemoved, swaps this view's change listener for a one-shot listener,
 * and asks the data manager to delete the reading info. When the list changes, onListRefresh
 * animates the row out, and 500 ms later clearFlagsRunnable re-registers this view and clears the
 * flag. onShow also runs buildVerificationKey and posts a "SAF-Recent" event when it throws, which
 * HomeView answers with enforceValidity.
 */
package com.valmeria.mr.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.App;
import com.valmeria.mr.event.BusEvent;
import com.valmeria.mr.event.ItemResult;
import com.valmeria.mr.util.GoogleAnalyticsHelper;
import com.valmeria.mr.util.MiscUtils;
import com.valmeria.mr.view.activity.BaseActivity;
import com.valmeria.mr.view.activity.MainActivity;
import com.valmeria.mr.view.adapter.BaseViewHolder;
import com.valmeria.mr.view.adapter.MangaAdapter;
import com.valmeria.mr.view.adapter.RecentMangaAdapter;
import com.valmeria.mr.view.adapter.RecentMangaViewHolder;
import com.valmeria.mr.view.common.LinearLayoutManagerWrapper;
import com.valmeria.mr.vo.Manga;
import com.valmeria.mr.vo.Source;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.dorvemex.core.util.Logger;
import vn.dorvemex.core.widget.ViewFlow;

public class RecentMangaView extends HomeView {

    public RecentMangaView(Context context, Bundle bundle) {
        super(context, bundle);
    }

    /**
     * Removing before adding keeps this view from being registered twice on the same results.
     * Clearing waitingRemoved lets clicks through again.
     */
    private Runnable clearFlagsRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.info("RecentMangaView", "mDelayClearFlags.run");
            adapter.getMangaList().removeChangeListener(RecentMangaView.this);
            adapter.getMangaList().addChangeListener(RecentMangaView.this);

            waitingRemoved = false;
        }
    };

    /**
     * Matches the removed item by manga id among the visible rows only. If the row has scrolled
     * off, position stays -1 and the whole list is rebound.
     */
    private void onListRefresh(BaseViewHolder viewHolder) {
        int position = -1;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            RecentMangaViewHolder holder = (RecentMangaViewHolder) mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
            if (holder != null && holder.manga.getId() == ((RecentMangaViewHolder) viewHolder).manga.getId()) {
                position = holder.getAdapterPosition();
                break;
            }
        }

        if (position >= 0)
            adapter.notifyItemRemoved(position);
        else adapter.notifyDataSetChanged();

        if (adapter.getItemCount() == 0)
            setViewState(2);

        // Re-posted, so a quick run of removals pushes the restore back until 500 ms after the
        // last one.
        removeCallbacks(clearFlagsRunnable);
        postOnAnimationDelayed(clearFlagsRunnable, 500);
    }


    /**
     * Order matters. The flag blocks clicks, a pending restore is cancelled, this view is detached
     * so the deletion's change skips onMangaChanged, and the one-shot listener is in place before
     * the delete starts.
     */
    private void removeMangaItem(final RecentMangaViewHolder holder) {
        waitingRemoved = true;
        removeCallbacks(clearFlagsRunnable);
        adapter.getMangaList().removeChangeListener(this);
        adapter.getMangaList().addChangeListener(new RealmChangeListener<RealmResults<Manga>>() {
            @Override
            public void onChange(RealmResults<Manga> mangaList) {
                Logger.error("RecentMangaView", "onChange RemovedMangaReadingInfo=" + holder.manga.getId());
                adapter.getMangaList().removeChangeListener(this);
                onListRefresh(holder);
            }
        });
        dataManager.removeReadingInfo(holder.manga.getId(), holder);
    }

    // Builds a value from the key holder's entries; callers treat an exception as a failed check.
    public static String buildVerificationKey() {
        Random r = new Random();
        // Always 25: nextInt(2) gives 0 or 1, max with 19 gives 19, and 6 more gives 25. The
        // lookup outside the try needs more than 25 key parts or it throws.
        int offset = r.nextInt(2);
        offset = Math.max(offset, 19) + 6;

        String key = ((App) App.getContext().getApplicationContext()).getComponent().getApplicationComponent().keyParts.get(offset);
        try {
            key += ((App) App.getContext().getApplicationContext()).getComponent().getApplicationComponent().keyParts.get(offset + 2 - 1);
            // key is both the regex pattern and the input here. A failure of the second lookup or
            // of the replace is ignored, and key keeps its value so far.
            key = key.replaceAll(key, "");
        } catch (Exception e) {
            //ignore
        }

        // Drops the first 6 to 8 characters. A shorter string throws
        // StringIndexOutOfBoundsException out of the method.
        key = key.substring(r.nextInt(3) + 6);

        String sub;
        // Pairs entry i with entry size-1-i over the first half. For example, with 27 parts, i
        // runs 0 to 12 and pairs 0 with 26, 1 with 25, and so on.
        for (int i = 0; i < ((App) App.getContext().getApplicationContext()).getComponent().getApplicationComponent().keyParts.size() / 2; i++) {
            String next = ((App) App.getContext().getApplicationContext()).getComponent().getApplicationComponent().keyParts.get(((App) App.getContext().getApplicationContext()).getComponent().getApplicationComponent().keyParts.size() - 1 - i);
            String prev = ((App) App.getContext().getApplicationContext()).getComponent().getApplicationComponent().keyParts.get(i);

            sub = next.replace(prev, "");
            // Throws if sub is shorter than 12 characters. Every occurrence of its first 12
            // characters becomes a random digit followed by "9", for example "79".
            String replaced = sub.replace(sub.substring(0, 12), r.nextInt(10) + "9");
            // Throws NumberFormatException unless what remains is a decimal int in range.
            key += Integer.parseInt(replaced);
        }
        return key;
    }

    /**
     * The hint is shown only when there are rows, a first child is laid out, and the hint has not
     * been shown before.
     */
    private boolean hasRecentItems() {
        return adapter != null
                && adapter.getItemCount() != 0
                && mRecyclerView.getChildCount() != 0
                && mRecyclerView.getChildAt(0) != null
                && !getComponent().getPreferences().isRecentSwipeDeleteHintShowed();
    }

    private void showSwipeHint() {
        if (hasRecentItems()) {
            View recentItem = mRecyclerView.getChildAt(0);
            com.joanfuentes.hintcaseassets.hintcontentholders.SimpleHintContentHolder hintBuilder = new com.joanfuentes.hintcaseassets.hintcontentholders.SimpleHintContentHolder.Builder(getContext())
                    .setContentTitle(getStringById(R.string.recent_swipe_delete_hint_title))
                    .setContentText("")
                    .setTitleStyle(R.style.HintTitle)
                    .setContentStyle(R.style.HintContent)
                    .setMarginByResourcesId(R.dimen.activity_vertical_margin, R.dimen.activity_horizontal_margin,
                            R.dimen.activity_vertical_margin, R.dimen.activity_horizontal_margin)
                    .build();
            new com.joanfuentes.hintcase.HintCase(recentItem.getRootView())
                    .setTarget(recentItem, new com.joanfuentes.hintcase.RectangularShape(), false)
                    .setShapeAnimators(new com.joanfuentes.hintcaseassets.shapeanimators.RevealRectangularShapeAnimator(), new com.joanfuentes.hintcaseassets.shapeanimators.UnrevealRectangularShapeAnimator())
                    .setHintBlock(hintBuilder, new com.joanfuentes.hintcaseassets.contentholderanimators.FadeInContentHolderAnimator())
                    .setBackgroundColor(0xDD000000)
                    .show();
            // Recorded after showing, so the hint appears once across launches.
            getComponent().getPreferences().setRecentSwipeDeleteHintShowed(true);
        }
    }

    @Override
    protected MangaAdapter createAdapter(RealmResults<Manga> mangas) {
        // Builds the recent-list adapter without the ad setup that HomeView's version performs.
        return new RecentMangaAdapter(getContext(), mangas, dataManager, this);
    }

    @Override
    public void setViewState(int state) {
        super.setViewState(state);
        // Pull-to-refresh stays off whatever state is set.
        mSwipeRefreshLayout.setEnabled(false);
    }

    /**
     * Empty: this list has nothing to fetch from the network.
     */
    @Override
    public void loadData() {
    }

    @Override
    public void setupLayoutManager() {
        final LinearLayoutManager layoutManager = new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setPadding(0, (int) MiscUtils.dpToPixels(12), 0, 0);
        mRecyclerView.setClipToPadding(false);
        // The hint is tried once, 444 ms after the first row attaches. The listener removes
        // itself, and showSwipeHint checks its conditions again at that time.
        if (!getComponent().getPreferences().isRecentSwipeDeleteHintShowed()) {
            mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(final View view) {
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

        // Sets the add and remove animation lengths used when rows appear or are swiped away.
        mRecyclerView.getItemAnimator().setAddDuration(195);
        mRecyclerView.getItemAnimator().setRemoveDuration(195);

        setupSwipeDelete();
    }

    @Override
    public void onShow() {
        // Settles the state before super.onShow, which may replay a deferred change.
        if (adapter != null)
            setViewState(2);
        super.onShow();
        // The top bar's edit button belongs to this list; onHide takes it away again.
        ((MainActivity) getContext()).mTopBarView.mEditView.setVisibility(VISIBLE);

        try {
            // The returned value is discarded; only whether the call throws matters.
            buildVerificationKey();
        } catch (Exception e) {
            BusEvent.postWithExtra("SAF-Recent", "Recent", "2131558431");
        }
    }

    protected void setupSwipeDelete() {
        // A swipe left or right deletes the row, and onMove returns false so rows cannot be
        // dragged.
        ItemTouchHelper.SimpleCallback touchHelper = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                RecentMangaViewHolder holder = (RecentMangaViewHolder) viewHolder;
                removeMangaItem(holder);

                // The analytics event is sent only when the manga's source is found.
                Source source = dataManager.getSourceById(holder.manga.getSourceId());
                if (source != null)
                    GoogleAnalyticsHelper.sendEvent(source.getName(), "Swipe Delete Recent", source.getName() + "/" + holder.manga.getName());
            }
        };

        new ItemTouchHelper(touchHelper).attachToRecyclerView(mRecyclerView);
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored until a pending removal has finished.
        if (waitingRemoved)
            return;

        super.onClick(view);
        final RecentMangaViewHolder holder;
        final Manga manga;
        switch (view.getId()) {
            case R.id.recentResume:
                holder = (RecentMangaViewHolder) view.getTag();
                manga = holder.manga;
                // With no local chapters, details open with the flags false, true instead of the
                // player.
                if (manga.getLocalNumChapter() == 0) {
                    DetailsView.openDetails((BaseActivity) getContext(), manga, false, true);
                    return;
                }

                // A positive last image index resumes there; zero or less passes
                // Integer.MIN_VALUE. For example, index 0 gives MIN_VALUE.
                int page = manga.getLastReadImageIndex() > 0 ? manga.getLastReadImageIndex() : Integer.MIN_VALUE;
                // The data manager receives a copy built with new Manga(manga), not the list's own
                // instance.
                dataManager.setCurrentManga(new Manga(manga));
                PlayerView.launch(getContext(),
                        manga.getSourceId(),
                        manga.getId(),
                        manga.getName(),
                        manga.getLastReadChapterName(),
                        page,
                        ViewFlow.TransitionAnimationStyle.FADE
                );
                // Details open 544 ms after the player launch, unless the view has been detached
                // by then.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDetached())
                            DetailsView.openDetails((BaseActivity) getContext(), manga, true);
                    }
                }, 544L);
                break;
            case R.id.recentMangaItemView:
                holder = (RecentMangaViewHolder) view.getTag();
                DetailsView.openDetails((BaseActivity) getContext(), holder.manga);
                break;
            case R.id.remove:
                holder = (RecentMangaViewHolder) view.getTag();
                removeMangaItem(holder);

                Source source = dataManager.getSourceById(holder.manga.getSourceId());
                if (source != null)
                    GoogleAnalyticsHelper.sendEvent(source.getName(), "Click Delete Recent", source.getName() + "/" + holder.manga.getName());
                break;
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        ((MainActivity) getContext()).mTopBarView.mEditView.setVisibility(GONE);
    }

    /**
     * The top bar's edit button switches the rows in and out of edit mode, where a tap on a row's
     * remove button removes it.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BusEvent ev) {
        // The parent handles the ad and "SAF" events first.
        super.onEventMainThread(ev);
        if (BusEvent.TOP_BAR_EDIT_CLICKED.equals(ev.name) && adapter != null) {
            ((RecentMangaAdapter) adapter).setEditMode(!((RecentMangaAdapter) adapter).isEditMode());
            // Rebinds every row so each one picks up the new edit mode.
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ItemResult event) {
        // Only logs where the removed row was; the actual update happens in onListRefresh.
        int position = -1;
        if (event.item != null)
            position = event.item.getAdapterPosition();
        Logger.error("RecentMangaView", "RemovedMangaReadingInfo at position=" + position);
    }
}
