/*
 * Drives MainActivity's catalogue under Robolectric and checks what the HomeView page,
 * NavigationView drawer, top bar, FilterView, AllSourcesActivity and DetailsView show after taps
 * and typing. start builds a MainActivity and records its controller in started, so
 * destroyActivity can pause, stop and destroy each one after the test. startWithSources puts the
 * sources in the store through StartedApp.putSources and then waits for the first grid of five
 * mangas. page, names and rows read the state under test: the content view's top page, its
 * adapter's manga names and the drawer's source names. useRemoteConfig points the
 * remote.config.file property at a written file, which destroyActivity clears again along with
 * renewing the event bus.
 */
package com.valmeria.mr.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.valmeria.mr.view.widget.StartedApp.component;
import static com.valmeria.mr.view.widget.StartedApp.idle;
import static com.valmeria.mr.view.widget.StartedApp.putSources;
import static com.valmeria.mr.view.widget.StartedApp.tap;
import static com.valmeria.mr.view.widget.StartedApp.waitFor;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.ads.MoPubAdController;
import com.valmeria.mr.view.activity.AllSourcesActivity;
import com.valmeria.mr.view.activity.MainActivity;
import com.valmeria.mr.view.activity.SettingsActivity;
import com.valmeria.mr.view.adapter.MangaViewHolder;
import com.valmeria.mr.view.adapter.SourceViewHolder;
import com.valmeria.mr.vo.Manga;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The catalogue through the started app: the grid of a source, the drawer, search, filter, the
 * source picker and watch later. GetMangaSourcesJob fails where the code puts its hidden URL, so
 * the tests that go past it put the stand-in server's sources in the store the way that job does.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    /**
     * Holds the controller of every MainActivity a test builds through start, so destroyActivity
     * can tear each one down.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        StartedApp.newEventBus();
        StubServer.start(0);
    }

    @Test
    public void gridRunsToHiddenSourcesUrlAndShowsErrorWithRetry() throws Exception {
        MainActivity activity = start().get();
        HomeView home = page(activity);
        // With no sources in the store the grid's load ends in the network error: the status form
        // is shown with that text and a retry button.
        waitFor(() -> home.mStatusForm.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.mRetryView.getVisibility());
        assertEquals(activity.getString(R.string.api_err_network), home.mStatusView.getText().toString());

        // Retry hides the status form at once while it reloads. The reload fails the same way, so
        // the form comes back with retry visible.
        home.mRetryView.performClick();
        assertEquals(View.GONE, home.mStatusForm.getVisibility());
        waitFor(() -> home.mStatusForm.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.mRetryView.getVisibility());
    }

    @Test
    public void searchBeforeTheGridHasAListLeavesItToTheSources() throws Exception {
        MainActivity activity = start().get();
        // The search is typed while the grid still has no list, and idle lets what the typing
        // posted run before any sources exist.
        waitFor(() -> page(activity).mStatusForm.getVisibility() == View.VISIBLE);
        activity.mTopBarView.mSearchView.performClick();
        activity.mTopBarView.mSearchEditText.setText("line");
        idle(5);

        // Once sources are put, the grid fills with all five mangas and the status form goes away.
        // Nothing may be logged under the EventBus tag meanwhile.
        putSources();
        waitFor(() -> names(page(activity)).size() == 5 && page(activity).mStatusForm.getVisibility() == View.GONE);
        assertTrue(ShadowLog.getLogsForTag("EventBus").isEmpty());
    }

    @Test
    public void gridListsSourceMangasAndKeepsThemWhenRefreshFails() throws Exception {
        MainActivity activity = startWithSources();
        HomeView home = page(activity);

        // The grid's span count has to match the grid_columns integer resource.
        assertEquals(activity.getResources().getInteger(R.integer.grid_columns), ((GridLayoutManager) home.mRecyclerView.getLayoutManager()).getSpanCount());
        assertEquals("Stub Comics", activity.mTopBarView.mTitleView.getText().toString());
        assertEquals(View.GONE, home.mStatusForm.getVisibility());
        // findViewById returns the first mangaItemView in the hierarchy, which is expected to be
        // the grid's first cell.
        View cell = activity.findViewById(R.id.mangaItemView);
        assertEquals("Red Circle Saga", ((TextView) cell.findViewById(R.id.name)).getText().toString());

        // SwipeRefreshLayout exposes no getter for its listener, so the private mListener field is
        // read by reflection. It is then called directly after setRefreshing(true), as a pull
        // would do.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(home.mSwipeRefreshLayout, "mListener");
        home.mSwipeRefreshLayout.setRefreshing(true);
        refresh.onRefresh();
        // The refresh fails, but the spinner stops, the five mangas already shown stay, and no
        // status form appears.
        waitFor(() -> !home.mSwipeRefreshLayout.isRefreshing());
        assertEquals(5, names(home).size());
        assertEquals(View.GONE, home.mStatusForm.getVisibility());
    }

    @Test
    public void drawerListsLanguageSourcesAndOpensThem() throws Exception {
        MainActivity activity = startWithSources();
        NavigationView drawer = (NavigationView) activity.findViewById(R.id.navigationView);

        // The drawer's source rows are read in child order, and two sources are expected.
        assertEquals(Arrays.asList("Stub Comics", "Placeholder Press"), rows(drawer));
        assertEquals(View.VISIBLE, drawer.mRecentView.getVisibility());
        assertEquals(View.VISIBLE, drawer.mWatchLaterView.getVisibility());
        assertEquals(View.VISIBLE, drawer.mDownloadsView.getVisibility());

        // Clicking the second row's name switches the grid to that source's four mangas and
        // retitles the top bar.
        drawer.mSourceContainerView.getChildAt(1).findViewById(R.id.sourceName).performClick();
        waitFor(() -> names(page(activity)).equals(Arrays.asList("Circles in Space", "Square Hearts", "The Missing Corner", "Diamond Rush")));
        assertEquals("Placeholder Press", activity.mTopBarView.mTitleView.getText().toString());

        // The source group row and the settings row each start an activity; each is checked by the
        // class name in the next recorded intent.
        drawer.mSourceGroupView.performClick();
        assertEquals(AllSourcesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        drawer.mSettingsView.performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchKeywordFiltersByNameOrAuthor() throws Exception {
        MainActivity activity = startWithSources();
        activity.mTopBarView.mSearchView.performClick();
        activity.mTopBarView.mSearchEditText.setText("line");
        // Typing "line" keeps the two mangas whose name or author holds it, in grid order.
        waitFor(() -> names(page(activity)).equals(Arrays.asList("Red Circle Saga", "Dot and Line")));
        idle(5);

        // The result lies on screen below the bar, under the search overlay, and takes a tap.
        View cell = page(activity).mRecyclerView.getChildAt(0);
        // These checks give the tap below its meaning: the cell must have a size and lie between
        // the top bar's height and the window's bottom while the search overlay is visible, or a
        // tap at its place could not reach it.
        View window = activity.getWindow().getDecorView();
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        assertTrue(cell.getWidth() > 0 && cell.getHeight() > 0);
        assertTrue(at[1] >= activity.getResources().getDimensionPixelSize(R.dimen.topbar_height) && at[1] + cell.getHeight() <= window.getHeight());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchOverlay).getVisibility());
        tap(activity, cell);
        // The tap opens a DetailsView for the first result on the overlay manager.
        waitFor(() -> activity.overlayManager.getTopView() instanceof DetailsView);
        assertEquals("Red Circle Saga", ((DetailsView) activity.overlayManager.getTopView()).getManga().getName());

        // Back closes the details, and the menu button is pressed; the grid is then expected to
        // show all five mangas again.
        activity.onBackPressed();
        activity.mTopBarView.mMenuView.performClick();
        waitFor(() -> names(page(activity)).size() == 5);
    }

    @Test
    public void filterByCategoryAndStatus() throws Exception {
        MainActivity activity = startWithSources();
        activity.mTopBarView.mFilterView.performClick();
        idle(5);
        // After idle, the FilterView is read as filterDrawer's first child.
        FilterView filter = (FilterView) ((ViewGroup) activity.findViewById(R.id.filterDrawer)).getChildAt(0);

        // The filter list's second row is expected to be Adventure, and picking it keeps the two
        // mangas in that category.
        View adventure = filter.mRecyclerView.getChildAt(1);
        assertEquals("Adventure", ((TextView) adventure.findViewById(R.id.name)).getText().toString());
        adventure.performClick();
        waitFor(() -> names(page(activity)).equals(Arrays.asList("Red Circle Saga", "Blue Triangle Quest")));

        // Adding the completed filter leaves neither of those two, so the grid is empty and the
        // status view shows the no-data text.
        filter.filterCompletedView.performClick();
        waitFor(() -> names(page(activity)).isEmpty());
        assertEquals(activity.getString(R.string.source_no_data), page(activity).mStatusView.getText().toString());
    }

    @Test
    public void sourcePickerShowsTheChosenSourceCatalogue() throws Exception {
        ActivityController<MainActivity> main = start();
        putSources();
        waitFor(() -> names(page(main.get())).size() == 5);
        // The main activity is paused while the picker runs and resumed after it finishes, as when
        // returning from a real picker.
        main.pause();

        Intent intent = new Intent(main.get(), AllSourcesActivity.class);
        AllSourcesActivity picker = Robolectric.buildActivity(AllSourcesActivity.class, intent).setup().get();
        ViewGroup list = (ViewGroup) picker.findViewById(R.id.recyclerView);
        idle(1);
        // The list starts with the English language header. Its fifth child is a source row whose
        // ViewHolder, kept in the view tag, gives the source.
        assertEquals("English", ((TextView) list.getChildAt(0).findViewById(R.id.languageName)).getText().toString());
        View row = list.getChildAt(4);
        assertEquals("Bandes Test", ((SourceViewHolder) row.getTag()).source.getName());
        // Picking the row finishes the picker.
        row.performClick();
        assertTrue(picker.isFinishing());

        main.resume();
        // On resume the grid shows the picked source's three mangas, the title takes its name, and
        // the drawer lists only that source.
        waitFor(() -> names(page(main.get())).equals(Arrays.asList("Le Cercle Rouge", "Carré Vert", "Triangle Bleu")));
        assertEquals("Bandes Test", main.get().mTopBarView.mTitleView.getText().toString());
        assertEquals(Arrays.asList("Bandes Test"), rows((NavigationView) main.get().findViewById(R.id.navigationView)));
    }

    @Test
    public void sourcePickerListsEveryLanguageWhenTheSavedOneIsNoLongerOffered() throws Exception {
        ActivityController<MainActivity> main = start();
        putSources();
        // The language of a source chosen before, which the server's list no longer has.
        component().getPreferences().setLastSelectedSourceLanguage("de");

        AllSourcesActivity picker = Robolectric.buildActivity(AllSourcesActivity.class, new Intent(main.get(), AllSourcesActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.recyclerView);
        idle(1);
        // With the saved language not offered, the picker holds five items, starting with the
        // English header.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("English", ((TextView) list.getChildAt(0).findViewById(R.id.languageName)).getText().toString());
    }

    @Test
    public void watchLaterToggleOnCellSavesTheManga() throws Exception {
        MainActivity activity = startWithSources();
        View cell = activity.findViewById(R.id.mangaItemView);
        // The manga's id comes from the ViewHolder in the cell's tag, so the store can be checked
        // for that manga.
        int mangaId = ((MangaViewHolder) cell.getTag()).manga.getId();

        cell.findViewById(R.id.watchLater).performClick();
        // The toggle is selected at once, while the store write ends later and is awaited. After
        // idle the grid still holds all five mangas.
        assertTrue(cell.findViewById(R.id.watchLater).isSelected());
        waitFor(() -> component().getDataRepository().loadManga(mangaId).isLocalWatchLater());
        idle(5);
        assertEquals(5, names(page(activity)).size());
    }

    @Test
    public void watchLaterListDropsUnmarkedRow() throws Exception {
        MainActivity activity = startWithSources();
        // Manga 103 is marked in the store before the watch-later list opens, so that list shows
        // only it.
        component().getDataRepository().saveWatchLater(103, true);
        NavigationView drawer = (NavigationView) activity.findViewById(R.id.navigationView);
        drawer.mWatchLaterView.performClick();
        waitFor(() -> names(page(activity)).equals(Arrays.asList("Blue Triangle Quest")));
        assertEquals(activity.getString(R.string.menu_watch_later), activity.mTopBarView.mTitleView.getText().toString());
        idle(5);

        // Unmarking the only row empties the adapter, and the status form then shows the
        // watch-later no-data text.
        page(activity).mRecyclerView.getChildAt(0).findViewById(R.id.watchLater).performClick();
        waitFor(() -> page(activity).mRecyclerView.getAdapter().getItemCount() == 0);
        waitFor(() -> page(activity).mStatusForm.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.watch_later_no_data), page(activity).mStatusView.getText().toString());
    }

    /**
     * The grid's house ad takes the remote config's texts; a colour in a form Android doesn't read
     * (#RGB) keeps the layout's own.
     */
    @Test
    public void houseAdWithAnUnreadableColourStillShowsTheGrid() throws Exception {
        useRemoteConfig("ad_large_place_holder={\"a\":\"#FFF\",\"c\":\"Read more\",\"g\":\"#FFF\"}");
        HomeView home = page(start().get());
        // The ads manager keeps the house ad view in a private placeholderView field, read by
        // reflection.
        View houseAd = ReflectionHelpers.getField(home.adsManager, "placeholderView");
        assertEquals("Read more", ((TextView) houseAd.findViewById(R.id.title)).getText().toString());
    }

    /** MoPub's home ads (the stand-in fills none) end their load, and a later load goes out again. */
    @Test
    public void moPubHomeAdsLoadAgainAfterNoFill() throws Exception {
        useRemoteConfig("ad_mopub_home_config={\"a\":true,\"b\":\"home\"}");
        HomeView home = page(start().get());
        // secondarySource holds the MoPub controller. It starts loading with the page, and
        // idle(25) gives the load time to end with no fill.
        MoPubAdController mopub = ReflectionHelpers.getField(home.adsManager, "secondarySource");
        assertTrue(mopub.isLoading());
        idle(25);
        assertFalse(mopub.isLoading());
        mopub.loadAds();
        assertTrue(mopub.isLoading());
    }

    /**
     * The remote config as the app fetches it when it starts: the settings file with these lines
     * added.
     */
    private static void useRemoteConfig(String... lines) throws Exception {
        // The temp file is deleted when the JVM exits. It holds every line of
        // stubs/remote_config.properties, with the given lines added after them.
        File file = File.createTempFile("remote_config", ".properties");
        file.deleteOnExit();
        List<String> settings = new ArrayList<>(Files.readAllLines(Paths.get("stubs/remote_config.properties")));
        settings.addAll(Arrays.asList(lines));
        Files.write(file.toPath(), settings);
        System.setProperty("remote.config.file", file.getPath());
        // getRemoteConfig is called once the property points at the new file.
        component().getApplicationComponent().getRemoteConfig();
    }

    /**
     * Starts the app with the sources in the store and waits for the first source's grid.
     */
    private MainActivity startWithSources() throws Exception {
        // Sources go in before the activity starts, so its first load finds them. The wait also
        // needs a mangaItemView, since callers read the first cell right away.
        putSources();
        MainActivity activity = start().get();
        waitFor(() -> names(page(activity)).size() == 5 && activity.findViewById(R.id.mangaItemView) != null);
        return activity;
    }

    private ActivityController<MainActivity> start() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(main);
        return main;
    }

    /**
     * Unregisters the activity's pages from the process-wide EventBus, which outlives the test.
     */
    @After
    public void destroyActivity() {
        for (ActivityController<MainActivity> main : started) {
            // Each controller goes through pause, stop and destroy in that order. started needs no
            // clearing, because JUnit makes a new test instance for each test method.
            main.pause().stop().destroy();
        }
        // Clearing the property keeps one test's remote config from reaching the next.
        System.clearProperty("remote.config.file");
        StartedApp.newEventBus();
    }

    private static HomeView page(MainActivity activity) {
        ViewGroup pages = activity.getContentView();
        // The page read is the content view's last child, so whatever page is on top is the one
        // checked.
        return (HomeView) pages.getChildAt(pages.getChildCount() - 1);
    }

    private static List<String> names(HomeView home) {
        List<String> names = new ArrayList<>();
        // The adapter is null until the first list arrives. names then gives an empty list, so
        // waits can poll it before that.
        if (home.adapter != null) {
            for (Manga manga : home.adapter.getMangaList()) {
                names.add(manga.getName());
            }
        }
        return names;
    }

    private static List<String> rows(NavigationView drawer) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < drawer.mSourceContainerView.getChildCount(); i++) {
            rows.add(((TextView) drawer.mSourceContainerView.getChildAt(i).findViewById(R.id.sourceName)).getText().toString());
        }
        return rows;
    }
}
