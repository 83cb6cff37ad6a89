package com.valmeria.mr.view.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.App;
import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.event.SourcesResult;
import com.valmeria.mr.view.activity.MainActivity;
import com.valmeria.mr.view.adapter.ChapterViewHolder;
import com.valmeria.mr.vo.Source;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Steps shared by the tests that drive the started app. The stand-in server must be running (it
 * sets stub.server.port).
 */
public final class StartedApp {

    private StartedApp() {
    }

    /**
     * Starts the app, brings the catalogue of the first source into the store, marks that manga
     * watch later and taps it in the watch-later list: returns once its chapters are shown.
     */
    static MainActivity openDetails(int mangaId) throws Exception {
        MainActivity activity = startWithWatchLater(mangaId);
        return openFromWatchLater(activity);
    }

    static MainActivity startWithWatchLater(int mangaId) throws Exception {
        MainActivity activity = start(mangaId);
        // Only once start returns is the manga known to be stored.
        component().getDataRepository().saveWatchLater(mangaId, true);
        return activity;
    }

    /** Starts the app and brings the first source's catalogue, with that manga, into the store. */
    public static MainActivity start(int mangaId) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        putSources();
        // Waits until the stored catalogue yields the manga.
        waitFor(() -> component().getDataRepository().loadManga(mangaId) != null);
        return activity;
    }

    static MainActivity openFromWatchLater(MainActivity activity) throws Exception {
        ((NavigationView) activity.findViewById(R.id.navigationView)).mWatchLaterView.performClick();
        waitFor(() -> {
            ViewGroup pages = activity.getContentView();
            // The watch-later page is taken as the content view's last child.
            HomeView page = (HomeView) pages.getChildAt(pages.getChildCount() - 1);
            // Exactly one manga, and its row laid out, before the row is clicked.
            return page.adapter != null && page.adapter.getMangaList().size() == 1 && activity.findViewById(R.id.mangaItemView) != null;
        });
        activity.findViewById(R.id.mangaItemView).performClick();
        waitFor(() -> activity.overlayManager.getTopView() instanceof DetailsView
                && ((DetailsView) activity.overlayManager.getTopView()).getChapters().size() > 0);
        return activity;
    }

    /**
     * What GetMangaSourcesJob does past its hidden URL: the stand-in server's sources are saved
     * through MangaModel and read back as the app reads them, and the job's result is posted.
     */
    static void putSources() throws Exception {
        // Without the server started the port reads null and the URL is unusable.
        String url = "http://127.0.0.1:" + System.getProperty("stub.server.port") + "/sources";
        List<Source> sources = component().getApiService().getSources(url).execute().body();
        component().getDataRepository().saveSources(sources);
        // Posts the sources read back from the store, not those fetched.
        component().getEventBus().post(new SourcesResult(true, component().getDataRepository().loadSources()));
    }

    /**
     * The app posts on the process-wide EventBus.getDefault(), which on a device ends with the
     * process. Here the test environment outlives each test: the bus keeps the subscribers of the
     * test's app, and its main-thread poster waits for good on a message that the end of the test
     * dropped from the main looper. Each app gets a bus of its own.
     */
    public static void newEventBus() {
        // With the field null, the next EventBus.getDefault() builds a new bus.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    public static AppComponent component() {
        return ((App) RuntimeEnvironment.getApplication()).getComponent();
    }

    /**
     * The jobs run on the job queue's threads and post back to the main looper, so both the real
     * and the looper's clock run. Gives up after 30 seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        // 300 rounds of 100 ms make the 30 seconds.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(1);
        }
        // Checked once more, so a timeout fails the test.
        assertTrue(condition.getAsBoolean());
    }

    /** A tap at the middle of the view, dispatched through the window. */
    static void tap(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // A 100 × 60 view at (40, 200) is tapped at (90, 230).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // Through the decor view the touch meets the views' own touch handling, which performClick
        // skips.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // 50 ms between down and up stays well short of a long press.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void idle(int tenths) throws Exception {
        for (int i = 0; i < tenths; i++) {
            // The sleep lets the job threads run; the looper then runs what fell due in the same
            // 100 ms.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The chapter row of that name under the view, as the details list shows it. */
    static View findChapter(View view, String chapterName) {
        // Depth first: the first row whose holder has that chapter name, or null.
        if (view.getId() == R.id.chapterItemView && view.getTag() instanceof ChapterViewHolder
                && chapterName.equals(((ChapterViewHolder) view.getTag()).chapterName)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findChapter(((ViewGroup) view).getChildAt(i), chapterName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
