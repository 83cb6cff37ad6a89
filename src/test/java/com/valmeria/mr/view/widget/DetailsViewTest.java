/*
 * Opens a manga's DetailsView inside MainActivity and checks its info section, its chapter rows
 * and what Read or a row starts. Details are opened through StartedApp's watch-later helpers, a
 * new-chapter notification or a mangaId intent. find walks a view tree depth-first for views of a
 * type; holders keeps the chapter rows found that way, and rows and row read their chapter names.
 * top casts the overlay manager's top view to DetailsView, so it only works once details are
 * shown. The stub server starts once for the class, and after each test the main looper is drained
 * and the event bus renewed.
 */
package com.valmeria.mr.view.widget;

import static com.valmeria.mr.view.widget.StartedApp.component;
import static com.valmeria.mr.view.widget.StartedApp.openDetails;
import static com.valmeria.mr.view.widget.StartedApp.putSources;
import static com.valmeria.mr.view.widget.StartedApp.tap;
import static com.valmeria.mr.view.widget.StartedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.util.MiscUtils;
import com.valmeria.mr.view.activity.MainActivity;
import com.valmeria.mr.view.activity.PlayerActivity;
import com.valmeria.mr.view.adapter.ChapterViewHolder;
import com.valmeria.mr.vo.Manga;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * A manga's details through the started app: its information and the chapters the stand-in
 * server gives, opened from the watch-later list and from a new-chapter notification; Read and a
 * chapter's row start the reader at their chapter.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsViewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(0);
        StartedApp.newEventBus();
    }

    /**
     * Runs what the test left posted, such as ButterKnife's re-enabling of clicks after a click:
     * its flag is static, so the next test would find clicks off.
     */
    @After
    public void endApp() {
        shadowOf(Looper.getMainLooper()).idle();
        StartedApp.newEventBus();
    }

    @Test
    public void watchLaterMangaShowsItsInfoAndTheServerChapters() throws Exception {
        // openDetails(101) leaves the details of manga 101 on top, and its single DetailInfoView
        // carries the fields checked below.
        DetailsView details = top(openDetails(101));
        DetailInfoView info = find(details, DetailInfoView.class).get(0);

        assertEquals("Red Circle Saga", info.mNameView.getText().toString());
        assertEquals("Ada Line", info.mAuthorView.getText().toString());
        assertEquals("Ongoing", info.mStatusView.getText().toString());
        assertEquals("Action, Adventure", info.mCategoriesView.getText().toString());
        assertEquals("Red Circle Saga, drawn by Ada Line: a placeholder story of plain shapes.", info.mDescription.getText().toString());
        assertEquals("Read", info.mReadView.getText().toString());
        assertTrue(info.mReadView.isEnabled() && info.mDownloadView.isEnabled());
        assertTrue(info.mWatchLaterView.isSelected());
        // Chapters are expected newest first.
        assertEquals(Arrays.asList("Chapter 3", "Chapter 2", "Chapter 1"), rows(details));
    }

    @Test
    public void watchLaterIconUnmarksTheManga() throws Exception {
        DetailInfoView info = find(top(openDetails(101)), DetailInfoView.class).get(0);
        // The icon flips at once, while the store write that unmarks the manga is awaited.
        info.mWatchLaterView.performClick();

        assertFalse(info.mWatchLaterView.isSelected());
        waitFor(() -> !component().getDataRepository().loadManga(101).isLocalWatchLater());
    }

    @Test
    public void chapterRowReadsThatChapter() throws Exception {
        MainActivity activity = openDetails(101);
        // The row's click starts PlayerActivity with the chapter name. Because 0 is the
        // getIntExtra default, a missing imageIndex extra fails the Integer.MIN_VALUE check
        // instead of matching.
        row(top(activity), "Chapter 1").itemView.performClick();

        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("Chapter 1", reader.getStringExtra("chapterName"));
        assertEquals(Integer.MIN_VALUE, reader.getIntExtra("imageIndex", 0));
    }

    @Test
    public void readResumesTheChapterLastReadAtItsPage() throws Exception {
        MainActivity activity = StartedApp.startWithWatchLater(101);
        // Reading info for Chapter 2 at image index 2 is saved before the details open, which
        // turns Read into Resume and selects only that chapter's row.
        component().getDataRepository().saveReadingInfo(101, "Chapter 2", 2, null, 1L);
        DetailsView details = top(StartedApp.openFromWatchLater(activity));
        DetailInfoView info = find(details, DetailInfoView.class).get(0);
        assertEquals("Resume", info.mReadView.getText().toString());
        assertTrue(row(details, "Chapter 2").itemView.isSelected());
        assertFalse(row(details, "Chapter 3").itemView.isSelected());

        info.mReadView.performClick();

        // The started intent is built into a real PlayerActivity to check both the image index and
        // the chapter its PlayerView holds.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(2, player.getIntent().getIntExtra("imageIndex", 0));
        assertEquals("Chapter 2", ((PlayerView) player.getContentView().getChildAt(0)).getChapter().getName());
    }

    /**
     * A tap on Read while the details page fades in reaches neither Read nor the list below it;
     * once the page is shown Read opens the reader.
     */
    @Test
    public void readTappedWhileTheDetailsFadeInIsIgnored() throws Exception {
        MainActivity activity = openDetails(101);
        // Back closes the details the helper opened. Once the splash is gone, the first cell is
        // clicked to open them again with their fade in.
        activity.onBackPressed();
        View window = activity.getWindow().getDecorView();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        waitFor(() -> !(content.getChildAt(content.getChildCount() - 1) instanceof SplashView));
        activity.findViewById(R.id.mangaItemView).performClick();
        DetailsView details = top(activity);
        // Laid out at once, before any frame of the fade in: other threads' sleeps move the test
        // clock, so the first frames can come late enough to end it.
        window.measure(MeasureSpec.makeMeasureSpec(window.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(window.getHeight(), MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getWidth(), window.getHeight());
        View read = find(details, DetailInfoView.class).get(0).mReadView;
        // Before the tap the page is still translucent while Read is enabled and has width, so
        // only the fade can hold the tap back.
        assertTrue(details.getAlpha() < 1f && read.isEnabled() && read.getWidth() > 0);

        // After the first tap and the fade's end, the details are fully opaque, still on top, and
        // no activity was started.
        tap(activity, read);
        StartedApp.idle(5);
        assertEquals(1f, details.getAlpha(), 0f);
        assertEquals(details, top(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A second tap, with the page fully shown, starts the reader.
        tap(activity, read);
        StartedApp.idle(1);
        assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newChapterNotificationOpensTheManga() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        putSources();
        // The notification is built from the stored manga 102, so the test waits until the
        // catalogue has saved it.
        waitFor(() -> component().getDataRepository().loadManga(102) != null);
        Context app = RuntimeEnvironment.getApplication();
        MiscUtils.showNewChapterNotification(app, component().getDataRepository().loadManga(102), 1, false);

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // Sending the content intent records an activity start on the application's shadow, and
        // newIntent hands that intent to the running activity.
        notification.contentIntent.send();
        main.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The wait needs both the details on top and their chapters loaded.
        waitFor(() -> main.get().overlayManager.getTopView() instanceof DetailsView && top(main.get()).getChapters().size() > 0);
        assertEquals(102, top(main.get()).getManga().getId());
        assertFalse(rows(top(main.get())).isEmpty());
    }

    @Test
    public void chaptersTheServerNoLongerHasShowTheErrorAndKeepReadOff() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        putSources();
        // GetMangaJob drops the source's mangas that the server no longer lists: the manga below
        // is written once the catalogue is saved, as it would be when the server dropped it.
        waitFor(() -> component().getDataRepository().loadManga(101) != null);
        // Manga 999 is saved under source 1, but the server has no chapters for it.
        Manga gone = new Manga();
        gone.setId(999);
        gone.setSourceId(1);
        gone.setName("Gone");
        gone.setCategories("0,");
        component().getDataRepository().saveMangas(Collections.singletonList(gone));
        // A mangaId extra delivered through newIntent opens that manga's details directly.
        main.newIntent(new Intent(main.get(), MainActivity.class).putExtra("mangaId", 999));

        DetailsView details = top(main.get());
        // Both conditions are needed: the chapter section has to exist and show its retry before
        // its status is read.
        waitFor(() -> find(details, DetailChaptersView.class).size() == 1
                && find(details, DetailChaptersView.class).get(0).mRetryView.getVisibility() == View.VISIBLE);
        DetailChaptersView chapters = find(details, DetailChaptersView.class).get(0);
        assertEquals(View.VISIBLE, chapters.mStatusForm.getVisibility());
        assertEquals(main.get().getString(R.string.api_err_network), chapters.mStatusView.getText().toString());
        // With the chapters failed, Read is expected to stay disabled.
        assertFalse(find(details, DetailInfoView.class).get(0).mReadView.isEnabled());
    }

    private static DetailsView top(MainActivity activity) {
        return (DetailsView) activity.overlayManager.getTopView();
    }

    private static List<String> rows(DetailsView details) {
        List<String> names = new ArrayList<>();
        for (ChapterViewHolder holder : holders(details)) {
            names.add(holder.chapterName);
        }
        return names;
    }

    private static ChapterViewHolder row(DetailsView details, String chapterName) {
        for (ChapterViewHolder holder : holders(details)) {
            if (chapterName.equals(holder.chapterName)) {
                return holder;
            }
        }
        // Throwing with the chapter name makes a missing row fail the test with the name that was
        // sought.
        throw new AssertionError(chapterName);
    }

    private static List<ChapterViewHolder> holders(DetailsView details) {
        List<ChapterViewHolder> holders = new ArrayList<>();
        for (View view : find(details, View.class)) {
            // Only views with the chapterItemView id whose tag is a ChapterViewHolder count; other
            // rows and untagged views are skipped.
            if (view.getId() == R.id.chapterItemView && view.getTag() instanceof ChapterViewHolder) {
                holders.add((ChapterViewHolder) view.getTag());
            }
        }
        return holders;
    }

    /**
     * Collects matches depth-first, each parent before its children, and the start view itself
     * counts if it matches.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
