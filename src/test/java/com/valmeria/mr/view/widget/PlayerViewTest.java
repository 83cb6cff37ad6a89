package com.valmeria.mr.view.widget;

import static com.valmeria.mr.view.widget.StartedApp.findChapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.App;
import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.event.SourcesResult;
import com.valmeria.mr.view.activity.MainActivity;
import com.valmeria.mr.view.activity.PlayerActivity;
import com.valmeria.mr.view.adapter.ChapterViewHolder;
import com.valmeria.mr.vo.Manga;
import com.valmeria.mr.vo.Source;

import io.realm.Realm;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The reader through the started app: a chapter tapped in the details of manga 101 opens its four
 * pages from the stand-in server; taps on the right edge turn them, past the last page or by the
 * chapter button another chapter opens; the settings dialog switches to the vertical list or to
 * right-to-left pages; a preview opens its page; the details then reopen the chapter at the page
 * saved.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerViewTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 picks a free port; openDetails reads it back through getPort.
        server = StubServer.start(0);
    }

    /**
     * Native graphics: Robolectric's legacy BitmapFactory ignores the bitmap Fresco hands it to
     * reuse, so Fresco fails the decode there (the page then shows its error).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chapterOpensWithItsPagesAndFirstPageShows() throws Exception {
        PlayerActivity player = openChapter(openDetails(), "Chapter 2").get();
        PlayerView reader = reader(player, "Chapter 2");

        // Five items for four pages: the last one is the next-chapter item.
        assertEquals(5, reader.mViewPager.getAdapter().getCount());
        // The counter counts pages only, not the next-chapter item.
        assertEquals("1/4", counter(player));
        PlayerItemView page = (PlayerItemView) reader.mViewPager.getChildAt(0);
        // Progress shows as a percentage in the status; a failure ends with the error's message.
        waitFor(() -> page.mImageView.hasImage() || (page.statusFormView.getVisibility() == View.VISIBLE
                && !page.statusView.getText().toString().endsWith("%")));
        assertTrue(page.statusView.getText().toString(), page.mImageView.hasImage());
    }

    @Test
    public void rightTapTurnsThePageAndSavesIt() throws Exception {
        PlayerActivity player = openChapter(openDetails(), "Chapter 2").get();
        PlayerView reader = reader(player, "Chapter 2");
        long before = component().getPreferences().getLastReadingTime();

        // 0.95 of the width is the right edge, which turns forward.
        tap(player, 0.95f);

        assertEquals(1, reader.mViewPager.getCurrentItem());
        assertEquals("2/4", counter(player));
        // The page is saved asynchronously, so it is waited for.
        waitFor(() -> savedManga().getLastReadImageIndex() == 1);
        assertEquals("Chapter 2", savedManga().getLastReadChapterName());
        // Turning a page also moves the last reading time forward.
        assertTrue(component().getPreferences().getLastReadingTime() > before);
    }

    @Test
    public void turningPastTheLastPageOpensTheNextChapter() throws Exception {
        PlayerActivity player = openChapter(openDetails(), "Chapter 2").get();
        PlayerView reader = reader(player, "Chapter 2");
        // Three taps take page 1 to page 4.
        for (int i = 0; i < 3; i++) {
            tap(player, 0.95f);
        }
        assertEquals("4/4", counter(player));
        assertTrue(reader.mViewPager.getChildAt(reader.mViewPager.getChildCount() - 1) instanceof PlayerNextItemView);

        // One more tap, onto the next-chapter item, opens the following chapter.
        tap(player, 0.95f);

        PlayerView next = reader(player, "Chapter 3");
        assertEquals("1/3", counter(player));
        assertEquals("Chapter 3", ((TextView) player.findViewById(R.id.chapterName)).getText().toString());
        // Three items for three pages, with no extra item after them, unlike Chapter 2's five for
        // four.
        assertEquals(3, next.mViewPager.getAdapter().getCount());
    }

    @Test
    public void leftChapterButtonOpensTheOlderChapter() throws Exception {
        PlayerActivity player = openChapter(openDetails(), "Chapter 2").get();
        reader(player, "Chapter 2");

        // The left chapter button opens the older chapter, Chapter 1.
        player.findViewById(R.id.leftChapter).performClick();

        reader(player, "Chapter 1");
        assertEquals("1/3", counter(player));
    }

    @Test
    public void verticalModeFromSettingsShowsTheListAtTheSamePage() throws Exception {
        PlayerActivity player = openChapter(openDetails(), "Chapter 2").get();
        PlayerView reader = reader(player, "Chapter 2");
        // Moves to the second page first, so the switch has to keep the page.
        tap(player, 0.95f);

        chooseInSettings(player, R.id.readingModeVertical);

        assertEquals(View.GONE, reader.mViewPager.getVisibility());
        assertEquals(View.VISIBLE, reader.mVerticalViewPager.getVisibility());
        // Position 1 is the second page, the one shown before the switch.
        assertEquals(1, ((LinearLayoutManager) reader.mVerticalViewPager.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("2/4", counter(player));
    }

    @Test
    public void rightToLeftFromSettingsMirrorsThePages() throws Exception {
        PlayerActivity player = openChapter(openDetails(), "Chapter 2").get();
        PlayerView reader = reader(player, "Chapter 2");

        chooseInSettings(player, R.id.readingDirectionRightToLeft);
        // The five items are mirrored, page = 4 - item: the first page sits at item 4 and the
        // next-chapter item at 0.
        assertEquals(4, reader.mViewPager.getCurrentItem());
        assertEquals("1/4", counter(player));
        // 0.05 of the width is the left edge, which turns forward when reading right to left: item
        // 4 goes to item 3, page 2.
        tap(player, 0.05f);

        assertEquals(3, reader.mViewPager.getCurrentItem());
        assertEquals("2/4", counter(player));
    }

    @Test
    public void previewTappedOpensItsPage() throws Exception {
        PlayerActivity player = openChapter(openDetails(), "Chapter 2").get();
        PlayerView reader = reader(player, "Chapter 2");

        player.findViewById(R.id.previewMode).performClick();
        idle(3);
        RecyclerView previews = (RecyclerView) player.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, reader.mScrimView.getVisibility());
        // Four previews for four pages; the next-chapter item has none.
        assertEquals(4, previews.getAdapter().getItemCount());
        // Position 1 is the second page's preview.
        previews.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(3);

        assertEquals(View.GONE, reader.mScrimView.getVisibility());
        assertEquals(1, reader.mViewPager.getCurrentItem());
        assertEquals("2/4", counter(player));
    }

    @Test
    public void readingAgainResumesAtTheSavedPage() throws Exception {
        MainActivity main = openDetails();
        ActivityController<PlayerActivity> first = openChapter(main, "Chapter 2");
        tap(first.get(), 0.95f);
        tap(first.get(), 0.95f);
        assertEquals("3/4", counter(first.get()));
        DetailsView details = (DetailsView) main.overlayManager.getTopView();
        // The saved page must reach the details' manga before the reader is left.
        waitFor(() -> details.getManga().getLastReadImageIndex() == 2);

        first.get().findViewById(R.id.menu).performClick();
        // Robolectric does not end the activity itself, so the controller takes it through pause,
        // stop and destroy.
        first.pause().stop().destroy();
        idle(3);
        details.findViewById(R.id.read).performClick();
        // Read in the details starts the reader; the intent it asked for is built by hand.
        PlayerActivity second = Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        PlayerView reader = reader(second, "Chapter 2");
        // Item 2 is the third page, the one saved before leaving.
        assertEquals(2, reader.mViewPager.getCurrentItem());
        assertEquals("3/4", counter(second));
    }

    /**
     * Starts the app, taps the first manga of the catalogue (101) and waits for its chapters.
     * GetMangaSourcesJob fails where the code puts its hidden URL, so the server's sources are put
     * in the store the way that job does.
     */
    private static MainActivity openDetails() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Source> sources = component().getApiService().getSources("http://127.0.0.1:" + server.getPort() + "/sources").execute().body();
        component().getDataRepository().saveSources(sources);
        // Posted the way GetMangaSourcesJob reports its result, so the catalogue shows.
        component().getEventBus().post(new SourcesResult(true, component().getDataRepository().loadSources()));
        waitFor(() -> activity.findViewById(R.id.mangaItemView) != null);
        activity.findViewById(R.id.mangaItemView).performClick();
        waitFor(() -> activity.overlayManager.getTopView() instanceof DetailsView
                && ((DetailsView) activity.overlayManager.getTopView()).getChapters() != null);
        // The first manga of the catalogue must be 101, which the other tests rely on.
        assertEquals(101, ((DetailsView) activity.overlayManager.getTopView()).getManga().getId());
        return activity;
    }

    /**
     * Taps the chapter of that name in the details' list and starts the reader the app asks for.
     */
    private static ActivityController<PlayerActivity> openChapter(MainActivity main, String chapterName) throws Exception {
        idle(3);
        View item = findChapter(main.getWindow().getDecorView(), chapterName);
        item.performClick();
        // Robolectric only records the started activity's intent; the reader is built and set up
        // from it.
        return Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /**
     * Waits until the reader alone shows that chapter with its pages.
     */
    private static PlayerView reader(PlayerActivity player, String chapterName) throws Exception {
        ViewGroup content = player.getContentView();
        // A single child, so a reader that is still being replaced is not taken.
        waitFor(() -> content.getChildCount() == 1 && content.getChildAt(0) instanceof PlayerView
                && chapterName.equals(((PlayerView) content.getChildAt(0)).getChapter().getName())
                && ((PlayerView) content.getChildAt(0)).getPages() != null);
        return (PlayerView) content.getChildAt(0);
    }

    private static AppComponent component() {
        return ((App) RuntimeEnvironment.getApplication()).getComponent();
    }

    /**
     * Opens the reader's settings from its menu, checks that option and taps Done.
     */
    private static void chooseInSettings(PlayerActivity player, int option) throws Exception {
        player.findViewById(R.id.settings).performClick();
        idle(3);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) player.getFragmentManager().findFragmentByTag("SettingsViewerDialog")).getDialog();
        dialog.findViewById(option).performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(3);
    }

    private static String counter(PlayerActivity player) {
        return ((TextView) player.findViewById(R.id.imageIndex)).getText().toString();
    }

    private static Manga savedManga() {
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.where(Manga.class).equalTo("id", 101).findFirst();
        }
    }

    /**
     * A single tap at that fraction of the reader's width, confirmed once the double-tap time is over.
     */
    private static void tap(PlayerActivity player, float x) throws Exception {
        View frame = player.getContentView();
        long time = SystemClock.uptimeMillis();
        // The x fraction is of the reader's width, the y the middle of its height.
        float px = frame.getWidth() * x;
        float py = frame.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, px, py, 0);
        // Up follows down by 50 ms at the same point, a tap rather than a drag.
        MotionEvent up = MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, px, py, 0);
        frame.dispatchTouchEvent(down);
        frame.dispatchTouchEvent(up);
        // 5 × 100 ms = 500 ms, past Android's 300 ms double-tap timeout, so the single tap is
        // confirmed.
        idle(5);
    }

    /**
     * The jobs run on the job queue's threads and post back to the main looper, so both the real
     * and the looper's clock run. Gives up after 20 seconds.
     */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // At most 200 rounds of 100 ms, 20 seconds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle(1);
        }
        // Checked once more, so a timeout fails the test.
        assertTrue(condition.getAsBoolean());
    }

    private static void idle(int tenths) throws Exception {
        for (int i = 0; i < tenths; i++) {
            // The real sleep gives the job threads time to run.
            Thread.sleep(100);
            // idleFor moves the looper's clock and runs what they posted back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
