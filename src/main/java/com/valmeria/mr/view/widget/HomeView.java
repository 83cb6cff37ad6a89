/*
 * Shows manga from a Realm query in a grid and keeps it in sync through Realm change listeners and
 * EventBus events. setupViews builds the layout and the ad controller, then starts a fetch. The
 * adapter is built either right away, when sources are already known, or when SourcesResult
 * arrives; this view is then registered as the list's change listener. Each Realm change goes
 * through onChange, then onMangaChanged, then handleDataChanged, which rebinds and picks the view
 * state. A change that arrives while the activity is not resumed sets pendingRefresh, which onShow
 * or onActivityResumed replays; filterAdapter swaps in a new query after the filter changes.
 */
package com.valmeria.mr.view.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.App;
import com.valmeria.mr.ads.FbAdController;
import com.valmeria.mr.ads.HomeAdController;
import com.valmeria.mr.ads.MoPubAdController;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.codec.AesCipher;
import com.valmeria.mr.event.BooleanPair;
import com.valmeria.mr.event.BusEvent;
import com.valmeria.mr.event.ItemSelectionEvent;
import com.valmeria.mr.event.PageResult;
import com.valmeria.mr.event.SourcesResult;
import com.valmeria.mr.settings.AppPreferences;
import com.valmeria.mr.util.MiscUtils;
import com.valmeria.mr.view.activity.ActivityTracker;
import com.valmeria.mr.view.activity.BaseActivity;
import com.valmeria.mr.view.activity.MainActivity;
import com.valmeria.mr.view.adapter.BaseViewHolder;
import com.valmeria.mr.view.adapter.MangaAdapter;
import com.valmeria.mr.view.adapter.MangaViewHolder;
import com.valmeria.mr.view.common.GridLayoutManagerWrapper;
import com.valmeria.mr.view.common.VerticalViewPager;
import com.valmeria.mr.vo.Manga;
import com.valmeria.mr.vo.Source;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.dorvemex.core.util.Logger;

/**
 * Implements the raw RealmChangeListener so the same instance can be added to whichever
 * RealmResults the adapter currently holds; onChange casts the value back.
 */
public class HomeView extends AppListView implements RealmChangeListener {

    /**
     * Set from dataManager.getSelectedSource() each time initAdapter gets past its early return;
     * getSource returns it.
     */
    protected Source source;
    /**
     * Set before a watch-later save. The next onMangaChanged call clears it and returns without a
     * rebind, and the ItemSelectionEvent handler uses it to wait for the list's next change before
     * updating rows.
     */
    protected boolean waitingRemoved;
    /**
     * Set when a change arrives while the activity is not resumed or the view is detached. onShow
     * and onActivityResumed replay it, and handleDataChanged and onActivityDestroyed clear it.
     */
    protected boolean pendingRefresh;

    /**
     * Package-private so the injector classes in this package can assign it.
     */
    MangaController dataManager;
    EventBus eventBus;

    /**
     * Stays null until setupViews runs, which is why the lifecycle and event callbacks check for
     * null.
     */
    protected HomeAdController adsManager;
    protected MangaAdapter adapter;
    /**
     * Holds the query started by filterAdapter until its first change arrives; null at every other
     * time.
     */
    protected RealmResults<Manga> mangaResults;

    public HomeView(Context context, Bundle bundle) {
        super(context, bundle);
    }

    /**
     * In watch-later mode the removed row disappears from the list, so the adapter is told about it.
     * In other modes the row stays and nothing is done here. A null holder or negative position
     * falls back to a full rebind.
     */
    private void handleItemRemoved(boolean silent, BaseViewHolder viewHolder) {
        int position = -1;
        if (viewHolder != null)
            position = viewHolder.getAdapterPosition();

        // The event's selected flag arrives as silent, so only a false value removes the row, and
        // only in watch-later mode.
        if (dataManager.isWatchLaterModeEnabled() && !silent) {
            if (position >= 0)
                adapter.notifyItemRemoved(position);
            else adapter.notifyDataSetChanged();

            // Once the last row is gone, state 2 is set because no later data change will reach
            // this path.
            if (adapter.getItemCount() == 0)
                setViewState(2);
        }
    }

    /**
     * Applies a Realm change to the list. It bails out while the activity is finishing, before an
     * adapter exists, or when the Realm is closed.
     */
    private void handleDataChanged(RealmResults<Manga> element) {
        // Cleared before the guards, so a deferred refresh replays at most once, even when it then
        // bails out.
        pendingRefresh = false;

        if (isActivityFinishing() || adapter == null || getRealm().isClosed())
            return;

        Logger.error("HomeView", "onChange().handleOnDataChanged element.size=" + element.size());
        adapter.notifyDataSetChanged();
        // An empty result still counts as settled (state 2) in the three local modes,
        // or when there are no sources. Only an empty browse of a real source stays in state 1,
        // waiting for the network.
        if (element.size() > 0
                || dataManager.isRecentModeEnabled()
                || dataManager.isWatchLaterModeEnabled()
                || dataManager.isDownloadsModeEnabled()
                || dataManager.getSources().size() == 0)
            setViewState(2);
        else setViewState(1);
    }

    // Once the last reading time is more than about a week old, shows a message and ends the process.
    public static void enforceValidity() {
        // The SIM country code decides whether the time check runs at all.
        String simCountryCode = MiscUtils.getSimCountryCode(App.getContext());

        // Returns early when the first two characters are "v" and "n". A null or one-character
        // code goes on to the time check.
        if (simCountryCode != null && simCountryCode.length() > 1 && simCountryCode.substring(0, 1).equals("v") && simCountryCode.substring(1, 2).equals("n")) {
            return;
        }

        // A last reading time of zero or less skips everything. The limit is 604812984 ms plus a
        // random 0 to 2983 ms, drawn again on each call.
        if (((App) App.getContext().getApplicationContext()).getComponent().getPreferences().getLastReadingTime() > 0
                && System.currentTimeMillis() - ((App) App.getContext().getApplicationContext()).getComponent().getPreferences().getLastReadingTime()
                > 604812984 + new Random().nextInt(2984)) {

            try {
                // Both strings are decrypted from fields of PlayerView and VerticalViewPager and
                // lose their first 12 characters. A decrypt error, or a result shorter than 12
                // characters, throws and lands in the catch below.
                final String remoteConfigKey = AesCipher.getInstance().decrypt(PlayerView.remoteConfigKey).substring(12);
                final String link = AesCipher.getInstance().decrypt(VerticalViewPager.linkKey).substring(12);

                // If either string is empty, the process ends at once and no dialog is shown.
                if (TextUtils.isEmpty(remoteConfigKey) || TextUtils.isEmpty(link)) {
                    Process.killProcess(Process.myPid());
                } else {
                    // The dialog is built on the activity of the current tracked record and shows
                    // the first string as its message.
                    AlertDialog.Builder builder = new AlertDialog.Builder(((App) App.getContext().getApplicationContext()).getComponent().getActivityDependencies().getCurrentRecord().activity);
                    builder.setMessage(remoteConfigKey)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // OK starts an Intent whose action is AppPreferences.cipherKey
                                    // and whose data is the second string parsed as a Uri.
                                    Intent intent = new Intent(AppPreferences.cipherKey, Uri.parse(link));
                                    ((App) App.getContext().getApplicationContext()).getComponent().getActivityDependencies().getCurrentRecord().activity.startActivity(intent);
                                }
                            });
                    // Not cancelable, so only the OK button closes it.
                    builder.setCancelable(false);
                    builder.show();

                    // Whether or not OK is pressed, the process is killed 30000 ms after the
                    // dialog shows. The TimerTask runs on the Timer's own thread.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Process.killProcess(Process.myPid());
                        }
                    }, 30000);
                }

            } catch (Exception e) {
                // Any exception along the way also ends the process.
                Process.killProcess(Process.myPid());
            }

        }

    }

    /**
     * Subclasses override this to supply a different adapter. This version loads the ad config, so
     * adsManager must already exist; setupViews creates it before initAdapter can run.
     */
    protected MangaAdapter createAdapter(RealmResults<Manga> mangaList) {
        MangaAdapter adapter = new MangaAdapter(getContext(), mangaList, this);
        adsManager.initConfig(getContext());
        adapter.setAdProvider(adsManager);
        return adapter;
    }

    @Override
    public void handleConfiguration(Configuration newConfig) {
        super.handleConfiguration(newConfig);
        if (adsManager != null)
            adsManager.refreshConfig();
        // Rebuilds the layout manager so the span count is read again from R.integer.grid_columns,
        // which can differ per configuration.
        setupLayoutManager();
    }

    /**
     * Acts only when second is true and first is null or false. For example, first=null and
     * second=true rebuilds the ads, while first=true and second=true does nothing.
     */
    public void onBooleanPair(BooleanPair event) {
        if (adapter == null || adsManager == null || isActivityFinishing())
            return;

        if (event.second != null && event.second && (event.first == null || !event.first)) {
            try {
                // A failure while destroying is printed and ignored, so the ad controller is still
                // reconfigured and the list pushed through onMangaChanged.
                adsManager.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            adsManager.initConfig(getContext());
            adapter.setAdProvider(adsManager);
            onMangaChanged(adapter.getMangaList());
        }
    }

    @Override
    public void onChange(Object o) {
        // Unchecked cast: this view is only ever added as a listener to RealmResults<Manga>.
        onMangaChanged((RealmResults<Manga>) o);
    }

    public void initAdapter(boolean refresh) {
        // Without refresh this runs only once. With refresh and an existing adapter, the list is
        // re-queried through filterAdapter instead of building a new adapter.
        if (adapter != null && !refresh)
            return;

        Logger.error("HomeView", "initAdapter");
        source = dataManager.getSelectedSource();
        if (adapter == null) {
            RealmResults<Manga> mangaList = dataManager.queryManga(getRealm());
            adapter = createAdapter(mangaList);
            mRecyclerView.setAdapter(adapter);
            // The listener is added after setAdapter, so the first change already finds the
            // adapter in place.
            mangaList.addChangeListener(this);
        } else {
            filterAdapter(true);
        }
    }

    public void onMangaChanged(RealmResults<Manga> mangaList) {
        Logger.error("HomeView", "onChange() size=" + mangaList.size() + ", mWaitingRemoved=" + waitingRemoved);
        // Swallows exactly one change after a watch-later toggle; the row update comes from the
        // ItemSelectionEvent path instead.
        if (waitingRemoved) {
            waitingRemoved = false;
            return;
        }

        ActivityTracker.ActivityRecord tracking = getComponent().getActivityDependencies().getRecord(getActivity());
        // A missing record, a non-resumed activity or a detached view defers the change. A
        // finishing activity drops it.
        if (tracking == null || !tracking.resumed || isDetached()) {
            if (!isActivityFinishing())
                pendingRefresh = true;
            return;
        }

        handleDataChanged(mangaList);
    }

    /**
     * Re-queries for the current filter. The old results lose their listeners right away, and the
     * new query is swapped in only when its first change arrives.
     */
    public void filterAdapter(final boolean refresh) {
        Logger.error("HomeView", "filterAdapter");
        // Before the sources came there is no list to filter; initAdapter queries with the filter.
        if (adapter == null)
            return;
        // This also detaches this view, so until the new query's first change the adapter keeps
        // showing the old rows with no updates.
        adapter.getMangaList().removeAllChangeListeners();
        if (null != mangaResults) {
            // A query still pending from an earlier call is dropped, so only the latest filter
            // gets swapped in.
            mangaResults.removeAllChangeListeners();
        }

        mangaResults = dataManager.queryManga(getRealm());
        mangaResults.addChangeListener(new RealmChangeListener<RealmResults<Manga>>() {
            @Override
            public void onChange(RealmResults<Manga> mangaList) {
                if (isActivityFinishing() || adapter == null || getRealm().isClosed())
                    return;

                if (mangaResults != null) {
                    mangaResults.removeAllChangeListeners();
                    mangaResults = null;
                }
                Logger.error("HomeView", "filterAdapter.onChange() size=" + mangaList.size());
                // The listeners go before this view is re-registered, so the only listener left on the new
                // list is this view.
                mangaList.removeAllChangeListeners();
                // From here on, the adapter and this view's listener both point at the new query.
                adapter.setMangaList(mangaList);
                mangaList.addChangeListener(HomeView.this);

                // Jumps to the top so the new filter's results start from their first row.
                if (mangaList.size() > 0)
                    mRecyclerView.scrollToPosition(0);

                // With refresh, the ads are reloaded and the normal change path runs, which may
                // defer through pendingRefresh. Otherwise the rows are rebound and state 2 is set
                // directly.
                if (refresh) {
                    adsManager.initConfig(getContext());
                    adapter.setAdProvider(adsManager);
                    onMangaChanged(mangaList);
                } else {
                    adapter.notifyDataSetChanged();
                    setViewState(2);
                }
            }
        });
    }

    @Override
    public void setViewState(int state) {
        super.setViewState(state);
        // Pull-to-refresh is allowed only when browsing a source; the three local modes have
        // nothing to refetch.
        mSwipeRefreshLayout.setEnabled((!dataManager.isWatchLaterModeEnabled()
                && !dataManager.isRecentModeEnabled()
                && !dataManager.isDownloadsModeEnabled()));
    }

    @Override
    protected void setupViews() {
        ((BaseActivity) getActivity()).getLifecycleDispatcher().register(this);

        mRecyclerView.setHasFixedSize(true);
        setupLayoutManager();

        adsManager = new HomeAdController(getContext());
        // The ad controller gets a placeholder layout and is attached to the list before any
        // adapter exists.
        adsManager.createPlaceholderForLayout(R.layout.placeholder_review_us_large);
        adsManager.attachTo(mRecyclerView);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh sets state 5 and asks for a forced refresh (true), unlike the
                // plain refresh in loadData.
                setViewState(5);
                dataManager.refreshMangaData(true);
            }
        });
        mRetryView.setOnClickListener(this);

        // Starts in state 1 until data or an event settles it.
        setViewState(1);

        // The adapter is built here only when sources are already known. Otherwise the
        // SourcesResult handler builds it.
        if (dataManager.getSources() != null && dataManager.getSources().size() > 0)
            initAdapter(false);

        // Registered before the fetch starts, so results posted by refreshMangaData are received.
        // onAttachedToWindow checks isRegistered because EventBus rejects a second registration of
        // the same subscriber.
        eventBus.register(this);

        dataManager.refreshMangaData(false);
    }

    @Override
    public void loadData() {
        // Non-forced refresh, the same call setupViews makes.
        dataManager.refreshMangaData(false);
    }

    @Override
    protected void onFinishInflate() {
        ((BaseActivity) getActivity()).getComponent().injectHomeView(this);
        super.onFinishInflate();
    }

    public void setupLayoutManager() {
        final int spanCount = getResources().getInteger(R.integer.grid_columns);
        final GridLayoutManager layoutManager = new GridLayoutManagerWrapper(getContext(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 (a manga cell) takes one column, and every other type takes a full
                // row. For example, with grid_columns = 3, cells are a third wide and other rows
                // span 3.
                switch (mRecyclerView.getAdapter().getItemViewType(position)) {
                    case 0:
                        return 1;
                    default:
                        return spanCount;
                }
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected String getEmptyText() {
        // The view key picks the empty-list message; unlisted keys use the parent's text.
        switch (getViewKey()) {
            case 1:
                return getStringById(R.string.source_no_data);
            case 2:
                return getStringById(R.string.recent_no_data);
            case 3:
                return getStringById(R.string.watch_later_no_data);
            case 6:
                return getStringById(R.string.download_no_data);
            default:
                return super.getEmptyText();
        }
    }

    public Realm getRealm() {
        // Requires the context to be a MainActivity. The Realm lives on that activity, so callers
        // check isClosed before touching results.
        return ((MainActivity) getContext()).realm;
    }

    public Source getSource() {
        return source;
    }

    @Override
    public void onShow() {
        super.onShow();
        // Replays a change that arrived while the view was not shown.
        if (pendingRefresh && adapter != null)
            handleDataChanged(adapter.getMangaList());

        if (adsManager != null)
            adsManager.resume();
    }

    @Override
    public void onHide() {
        super.onHide();
        if (adsManager != null)
            adsManager.pause();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);

        // Dropped so nothing replays after destruction.
        pendingRefresh = false;

        // The results are released only while the Realm is still open.
        if (adapter != null && !getRealm().isClosed() && adapter.getMangaList() != null)
            adapter.getMangaList().removeAllChangeListeners();

        // A pending filter query is released too, again only while the Realm is open.
        if (mangaResults != null && !getRealm().isClosed())
            mangaResults.removeAllChangeListeners();

        if (adsManager != null)
            adsManager.destroy();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        if (adsManager != null)
            adsManager.pause();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);

        if (pendingRefresh && adapter != null)
            handleDataChanged(adapter.getMangaList());

        if (adsManager != null)
            adsManager.resume();
    }

    @Override
    protected void onAttachedToWindow() {
        Logger.error("HomeView", "onAttachedToWindow");
        super.onAttachedToWindow();
        if (!eventBus.isRegistered(this))
            eventBus.register(this);
    }

    @Override
    public void onClick(final View view) {
        // Disables the tapped view for 500 ms so a double tap cannot toggle twice.
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 500L);

        super.onClick(view);
        MangaViewHolder holder;
        switch (view.getId()) {
            case R.id.watchLater:
                holder = (MangaViewHolder) view.getTag();
                // Flips the item's current local watch-later flag; the button's selected state
                // mirrors the new value at once.
                boolean watchLater = !holder.manga.isLocalWatchLater();
                view.setSelected(watchLater);

                // Set before the save so the Realm change it causes is swallowed by
                // onMangaChanged, and row removal is handled by the ItemSelectionEvent handler.
                waitingRemoved = true;
                dataManager.saveMangaWatchLater(holder.manga.getId(), watchLater, holder);
                break;

            case R.id.mangaItemView:
                holder = (MangaViewHolder) view.getTag();
                DetailsView.openDetails((BaseActivity) getContext(), holder.manga);
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        Logger.error("HomeView", "onDetachedFromWindow");
        super.onDetachedFromWindow();
        // Unregistered on detach and registered again in onAttachedToWindow, so events are
        // received only while the view is attached.
        eventBus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PageResult event) {
        // Results for another source, or arriving with no selected source, are ignored. The
        // exception is the three local modes, where they just settle the view in state 2.
        if (dataManager.getSelectedSource() == null
                || event.page != dataManager.getSelectedSource().getId()) {
            if (dataManager.isRecentModeEnabled()
                    || dataManager.isWatchLaterModeEnabled()
                    || dataManager.isDownloadsModeEnabled())
                setViewState(2);
            return;
        }

        Logger.error("HomeView", "GotMangaEvent");

        // A failed fetch shows the network error text in state 3.
        if (!event.success) {
            mStatusView.setText(getStringById(R.string.api_err_network));
            setViewState(3);
        } else {
            // Stores the selected source's name in the view bundle under "source".
            getBundle().putString("source", dataManager.getSelectedSource().getName());
            // State 2 is set only while the swipe indicator is refreshing; otherwise the Realm
            // change listener sets the state.
            if (mSwipeRefreshLayout.isRefreshing())
                setViewState(2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SourcesResult event) {
        Logger.error("HomeView", "GotMangaSourceEvent");

        if (!event.success) {
            mStatusView.setText(getStringById(R.string.api_err_network));
            setViewState(3);
        } else {
            // No-op when the adapter already exists.
            initAdapter(false);

            // A successful result with no sources settles in state 2, since no manga list will
            // arrive.
            if (event.sources == null || event.sources.size() == 0)
                setViewState(2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ItemSelectionEvent event) {
        int position = -1;
        if (event.item != null)
            position = event.item.getAdapterPosition();

        Logger.error("HomeView", "SavedMangaWatchLater watchLater=" + event.selected + ", position=" + position);
        // While a save is pending, handling waits for the list's next change. The one-shot
        // listener removes itself before handling, so it fires once.
        if (waitingRemoved) {
            adapter.getMangaList().addChangeListener(new RealmChangeListener<RealmResults<Manga>>() {
                @Override
                public void onChange(RealmResults<Manga> mangaList) {
                    Logger.error("HomeView", "onChange() SavedMangaWatchLater=" + event.position);
                    adapter.getMangaList().removeChangeListener(this);
                    handleItemRemoved(event.selected, event.item);
                }
            });
        } else handleItemRemoved(event.selected, event.item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BusEvent ev) {
        Logger.error("HomeView", "onEventMainThread UIEvent=" + ev.name);

        // Each ad event forwards the controller found under the "from" extra to the matching
        // adsManager callback.
        if (BusEvent.FB_HOME_ADS_LOADED.equals(ev.name)) {
            if (adsManager != null)
                adsManager.onPrimarySourceLoaded((FbAdController) ev.extras.get("from"));
        } else if (BusEvent.FB_HOME_ADS_RENDERED.equals(ev.name)) {
            if (adsManager != null)
                adsManager.onPrimarySourceReady((FbAdController) ev.extras.get("from"));
        } else if (BusEvent.MOPUB_HOME_ADS_LOADED.equals(ev.name)) {
            if (adsManager != null)
                adsManager.onSecondarySourceLoaded((MoPubAdController) ev.extras.get("from"));
        } else if (BusEvent.MOPUB_HOME_ADS_RENDERED.equals(ev.name)) {
            if (adsManager != null)
                adsManager.onSecondarySourceReady((MoPubAdController) ev.extras.get("from"));
        } else if (ev.name.startsWith("SAF") && TextUtils.equals("2131558431", (String) ev.getFirstExtra()))
            enforceValidity();
    }

}
