/*
 * Keeps which section is shown in MangaController's mode flags. onCreate and the show-downloads
 * intent read them in showCurrentSection, which refreshes the drawer and has showPlayerView build
 * a HomeView or a subclass and fade it in through BaseActivity.pushView. Overlays live in a
 * ViewStack of their own, so back presses and configuration changes reach them before the section.
 * Everything else arrives as EventBus events on the main thread; these open drawers, stack
 * overlays, refilter the section or redraw the drawer. The Realm opened in onCreate is closed last
 * in onDestroy.
 */
package com.valmeria.mr.view.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.cache.MangaController;
import com.valmeria.mr.event.BooleanPair;
import com.valmeria.mr.event.BusEvent;
import com.valmeria.mr.event.SourcesResult;
import com.valmeria.mr.job.DoNotificationService;
import com.valmeria.mr.util.MiscUtils;
import com.valmeria.mr.view.ViewStack;
import com.valmeria.mr.view.widget.BaseView;
import com.valmeria.mr.view.widget.DetailsView;
import com.valmeria.mr.view.widget.DownloadChapterSelectorView;
import com.valmeria.mr.view.widget.DownloadsFilterView;
import com.valmeria.mr.view.widget.DownloadsMangaView;
import com.valmeria.mr.view.widget.FilterView;
import com.valmeria.mr.view.widget.HomeView;
import com.valmeria.mr.view.widget.NavigationView;
import com.valmeria.mr.view.widget.RecentMangaView;
import com.valmeria.mr.view.widget.ReportView;
import com.valmeria.mr.view.widget.SplashView;
import com.valmeria.mr.view.widget.TopBarView;
import com.valmeria.mr.vo.Manga;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.Realm;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vn.dorvemex.core.widget.FlowPage;
import vn.dorvemex.core.widget.ViewFlow;

/**
 * The launcher activity: the splash, then a section page (1 a source's catalogue, 2 recent, 3 watch
 * later, 6 downloads) under the top bar, the navigation drawer at the start, the filter drawer at
 * the end, and overlay pages (details, chapter selector, report) above the section. It acts on the
 * top bar's clicks and the filter changes, and opens what a notification asks for.
 */
public class MainActivity extends BaseActivity {
    EventBus eventBus;
    MangaController mangaRepository;

    /**
     * The activity's Realm, open from onCreate to onDestroy; the section pages query it.
     */
    public Realm realm;
    public TopBarView mTopBarView;
    public ViewStack overlayManager;

    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;
    private FrameLayout mFilterDrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened before the first section page is built below, since the pages query it.
        realm = Realm.getDefaultInstance();
        setContentView(R.layout.main_activity);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mTopBarView = (TopBarView) findViewById(R.id.topBar);
        mNavigationView = (NavigationView) findViewById(R.id.navigationView);
        mFilterDrawer = (FrameLayout) findViewById(R.id.filterDrawer);
        // Overlays go to their own ViewStack, apart from the page that pushView replaces, so
        // opening one never replaces the section.
        overlayManager = ViewStack.create((FrameLayout) findViewById(R.id.overlayContentFrame));
        mNavigationView.setupWithDrawerLayout(mDrawerLayout);

        // The mode is switched before showCurrentSection reads the flags; that method checks
        // recent and watch later before downloads.
        if (DoNotificationService.ACTION_SHOWDOWNLOADSVIEW.equals(getIntent().getAction())) {
            mangaRepository.setDownloadsMode(true);
        }
        showCurrentSection();
        openManga(getIntent());
        // Registered only after the first section is pushed, so the handlers that cast view to
        // HomeView never find it null.
        eventBus.register(this);

        // The splash runs on a fresh start only; an activity recreated with saved state skips it.
        if (savedInstanceState == null) {
            SplashView.attachAndStart((ViewGroup) findViewById(android.R.id.content));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any other intent keeps the current section and may only open a manga.
        if (DoNotificationService.ACTION_SHOWDOWNLOADSVIEW.equals(intent.getAction())) {
            mangaRepository.setDownloadsMode(true);
            showCurrentSection();
        }
        openManga(intent);
    }

    /**
     * Shows the section that the mode flags of the controller select.
     */
    private void showCurrentSection() {
        Bundle bundle = new Bundle();
        int tab;
        // The flags are checked in a fixed order, so with both recent and downloads on, the tab is
        // 2, not 6.
        if (mangaRepository.isRecentModeEnabled()) {
            tab = 2;
            bundle.putString("source", getString(R.string.menu_recent));
        } else if (mangaRepository.isWatchLaterModeEnabled()) {
            tab = 3;
            bundle.putString("source", getString(R.string.menu_watch_later));
        } else if (mangaRepository.isDownloadsModeEnabled()) {
            tab = 6;
            bundle.putString("source", getString(R.string.menu_downloads));
        } else {
            tab = 1;
            // With no selected source the bundle has no title, and showPlayerView falls back to
            // the app name.
            if (mangaRepository.getSelectedSource() != null) {
                bundle.putString("source", mangaRepository.getSelectedSource().getName());
            }
        }
        // The drawer is refreshed first, so it reflects the same flags as the section pushed next.
        updateNavigation();
        showSection(tab, bundle);
    }

    /**
     * New chapters and downloaded manga notifications carry the manga to open.
     */
    private void openManga(Intent intent) {
        if (intent.hasExtra("mangaId")) {
            // Because of the hasExtra check, the default 0 is never used; when getManga returns
            // null, nothing opens.
            Manga manga = mangaRepository.getManga(intent.getIntExtra("mangaId", 0));
            if (manga != null) {
                DetailsView.openDetails(this, manga);
            }
        }
    }

    private void updateNavigation() {
        mNavigationView.updateSources(mangaRepository.getSources(), mangaRepository.getSelectedSource(),
                mangaRepository.isRecentModeEnabled(), mangaRepository.isWatchLaterModeEnabled(), mangaRepository.isDownloadsModeEnabled());
        mNavigationView.updateDownloadsVisibility();
    }

    @Override
    public void showPlayerView(int viewType, Bundle args) {
        // RecentMangaView and DownloadsMangaView are assigned to a HomeView here, so every section
        // page is a HomeView, which the event handlers below rely on when they cast view.
        HomeView page;
        switch (viewType) {
            case 1:
            case 3:
                page = new HomeView(this, args);
                break;
            case 2:
                page = new RecentMangaView(this, args);
                break;
            case 6:
                page = new DownloadsMangaView(this, args);
                break;
            // An unknown type returns before touching the top bar, so nothing is pushed and the
            // current page stays.
            default:
                return;
        }
        mTopBarView.hideSearch();
        mTopBarView.mTitleView.setText(args.getString("source", getString(R.string.app_name)));
        // Categories and status filter a source's catalogue; the downloads have their own filter.
        mTopBarView.mFilterView.setVisibility(viewType == 1 || viewType == 6 ? View.VISIBLE : View.GONE);
        pushView(page, viewType, args, ViewFlow.TransitionAnimationStyle.FADE);
    }

    /**
     * Called when the splash has gone. A remote version code above this build's asks the user to
     * install the update; otherwise a message kept from a push is shown.
     */
    public void checkForceUpdate() {
        final String apkUpdateUri = FirebaseRemoteConfig.getInstance().getString("apk_update_uri");
        // Both conditions must hold: a higher remote version code with an empty URI shows no
        // dialog and goes on to the stored alert.
        if (FirebaseRemoteConfig.getInstance().getLong("force_update_version_code") > 2018061305L && !TextUtils.isEmpty(apkUpdateUri)) {
            // The dialog cannot be cancelled and has only the download button, which opens the URI
            // and finishes the activity.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.force_update_title)
                    .setMessage(R.string.force_update_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.force_update_download, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUpdateUri)));
                            finish();
                        }
                    })
                    .show();
        } else {
            showRemoteAlert();
        }
    }

    private void showRemoteAlert() {
        // A stored alert is parsed as a JSON object of string values; null means none is kept.
        String alert = getComponent().getPreferences().getFcmDataMessageAlert();
        if (alert != null) {
            Map<String, String> data = new Gson().fromJson(alert, new TypeToken<Map<String, String>>() {}.getType());
            MiscUtils.showRemoteAlert(this, getComponent(), data);
        }
    }

    @Override
    public void onBackPressed() {
        View top = overlayManager.getTopView();
        // With no overlay open, back goes to BaseActivity, which first offers it to the section
        // page.
        if (top == null) {
            super.onBackPressed();
            return;
        }
        // An overlay that consumes the press stays on top; otherwise it is removed, and the one
        // beneath, if any, becomes the top.
        if (!((FlowPage) top).consumesBackPress()) {
            overlayManager.remove((FlowPage) top);
        }
        // The report and download buttons act on the open details only.
        if (overlayManager.getTopView() == null) {
            mTopBarView.mReportView.setVisibility(View.GONE);
            mTopBarView.mDownloadView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup overlays = (ViewGroup) overlayManager.getContainer();
        // Every child of the overlay container must be a BaseView, since each is cast without a
        // check; the section page gets the change through super.
        for (int i = 0; i < overlays.getChildCount(); i++) {
            ((BaseView) overlays.getChildAt(i)).handleConfiguration(newConfig);
        }
    }

    @Override
    protected void onDestroy() {
        // The Realm is closed after unregistering, so no bus event can reach a page that would
        // query a closed Realm.
        super.onDestroy();
        eventBus.unregister(this);
        realm.close();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BusEvent event) {
        switch (event.name) {
            case BusEvent.TOP_BAR_MENU_CLICKED:
                mDrawerLayout.openDrawer(GravityCompat.START);
                break;
            case BusEvent.TOP_BAR_FILTER_CLICKED:
                // The drawer content is rebuilt on each click, so it matches the mode at that
                // moment: the downloads filter with the selected categories, otherwise the
                // catalogue filter.
                mFilterDrawer.removeAllViews();
                mFilterDrawer.addView(mangaRepository.isDownloadsModeEnabled()
                        ? new DownloadsFilterView(this, mangaRepository.getSelectedCategories()) : new FilterView(this));
                mDrawerLayout.openDrawer(GravityCompat.END);
                break;
            case BusEvent.TOP_BAR_DOWNLOAD_CLICKED:
                // Ignored unless a details page is the top overlay, since the chapter selector
                // takes its manga and chapters.
                if (overlayManager.getTopView() instanceof DetailsView) {
                    DetailsView details = (DetailsView) overlayManager.getTopView();
                    overlayManager.push(new DownloadChapterSelectorView(this, overlayManager, details.getManga(), details.getChapters()));
                }
                break;
            case BusEvent.TOP_BAR_REPORT_CLICKED:
                if (overlayManager.getTopView() instanceof DetailsView) {
                    DetailsView details = (DetailsView) overlayManager.getTopView();
                    overlayManager.push(new ReportView(this, overlayManager, R.string.ww_report_manga, details.getManga(), null, null, null, details.getChapters()));
                }
                break;
            case BusEvent.APP_SELECTED_SOURCE_CHANGED:
                // A source chosen in another activity opens its catalogue here; one chosen while
                // this activity is resumed (the drawer, the default source) is shown by its caller.
                if (!getComponent().getActivityDependencies().getRecord(this).resumed) {
                    showCurrentSection();
                    break;
                }
                updateNavigation();
                // Only the catalogue shows the source name as its title; recent, watch later and
                // downloads keep theirs.
                if (view.getViewKey() == 1) {
                    mTopBarView.mTitleView.setText(mangaRepository.getSelectedSource().getName());
                }
                break;
            // All four changes go to the section page's filterAdapter with false; the cast holds
            // because every pushed section is a HomeView.
            case BusEvent.APP_SELECTED_CATEGORIES_CHANGED:
            case BusEvent.APP_SELECTED_STATUS_CHANGED:
            case BusEvent.APP_SEARCH_KEY_WORD_CHANGED:
            case BusEvent.APP_DOWNLOADS_FILTER_CHANGED:
                ((HomeView) view).filterAdapter(false);
                break;
            case BusEvent.FCM_ON_MESSAGE_RECEIVED:
                showRemoteAlert();
                break;
        }
    }

    /**
     * Sources arrived from the server: the drawer lists them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SourcesResult event) {
        updateNavigation();
    }

    /**
     * The ads flag changed: the section page rebuilds its ads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BooleanPair event) {
        ((HomeView) view).onBooleanPair(event);
    }
}
