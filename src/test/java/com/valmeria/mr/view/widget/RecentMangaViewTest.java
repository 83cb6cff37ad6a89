package com.valmeria.mr.view.widget;

import static com.valmeria.mr.view.widget.StartedApp.component;
import static com.valmeria.mr.view.widget.StartedApp.idle;
import static com.valmeria.mr.view.widget.StartedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.view.ViewGroup;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.view.activity.MainActivity;
import com.valmeria.mr.view.activity.PlayerActivity;
import com.valmeria.mr.view.adapter.RecentMangaViewHolder;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import stubserver.StubServer;

/**
 * The Recent page (section 2) through the started app: the mangas read, newest first; resume
 * starts the reader at the saved page; a tap opens the details, after the one-time swipe hint;
 * edit mode's remove button takes a row away. Its hidden
 * check fails on every show and posts "SAF": with no reading time or one within the week
 * enforceValidity leaves the page as it is, past a week it ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentMangaViewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is not kept, as no test here stops or restarts it.
        StubServer.start(0);
        StartedApp.newEventBus();
    }

    @After
    public void endApp() {
        StartedApp.newEventBus();
    }

    @Test
    public void readMangasShowNewestFirst() throws Exception {
        MainActivity activity = StartedApp.startWithWatchLater(101);
        // 102 is stored once the catalogue has loaded; saveReadingInfo below needs it.
        waitFor(() -> component().getDataRepository().loadManga(102) != null);
        component().getDataRepository().saveReadingInfo(101, "Chapter 2", 2, null, 1000L);
        // 2000 is newer than 1000, so 102 comes first.
        component().getDataRepository().saveReadingInfo(102, "Chapter 1", 0, null, 2000L);

        RecentMangaView recent = openRecent(activity, 2);

        assertEquals(102, holder(recent, 0).manga.getId());
        assertEquals(101, holder(recent, 1).manga.getId());
    }

    @Test
    public void resumeStartsTheReaderAtTheSavedPage() throws Exception {
        MainActivity activity = StartedApp.openDetails(101);
        // Saved while the details are open; back then leaves them before the Recent page opens.
        component().getDataRepository().saveReadingInfo(101, "Chapter 2", 2, null, 1000L);
        activity.onBackPressed();
        idle(3);
        RecentMangaView recent = openRecent(activity, 1);

        holder(recent, 0).itemView.findViewById(R.id.recentResume).performClick();

        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("Chapter 2", reader.getStringExtra("chapterName"));
        // The default of 0 differs from the saved 2, so a missing extra fails.
        assertEquals(2, reader.getIntExtra("imageIndex", 0));
    }

    /** The one-time swipe hint shows over the list; a row's tap opens that manga's details. */
    @Test
    public void swipeHintShowsAndATapOpensTheDetails() throws Exception {
        MainActivity activity = StartedApp.startWithWatchLater(101);
        component().getDataRepository().saveReadingInfo(101, "Chapter 2", 2, null, 1000L);
        RecentMangaView recent = openRecent(activity, 1);
        // The hint is shown once, before the row's tap.
        waitFor(() -> component().getPreferences().isRecentSwipeDeleteHintShowed());

        holder(recent, 0).itemView.performClick();
        waitFor(() -> activity.overlayManager.getTopView() instanceof DetailsView);
        assertEquals(101, ((DetailsView) activity.overlayManager.getTopView()).getManga().getId());
    }

    @Test
    public void editModeRemoveTakesTheRowAway() throws Exception {
        MainActivity activity = StartedApp.startWithWatchLater(101);
        component().getDataRepository().saveReadingInfo(101, "Chapter 2", 2, null, 1000L);
        RecentMangaView recent = openRecent(activity, 1);

        // Edit mode shows each row's remove button.
        activity.mTopBarView.mEditView.performClick();
        idle(3);
        holder(recent, 0).itemView.findViewById(R.id.remove).performClick();

        waitFor(() -> recent.adapter.getItemCount() == 0);
        // Removing keeps the manga but resets its last read time to 0.
        assertEquals(0, component().getDataRepository().loadManga(101).getLastReadTime());
    }

    /**
     * The hidden check fails on every show; past a week without reading, enforceValidity's
     * hidden values fail too and the process is ended, over the list shown.
     */
    @Test
    public void hiddenCheckEndsTheAppAfterAWeekWithoutReading() throws Exception {
        MainActivity activity = StartedApp.startWithWatchLater(101);
        component().getDataRepository().saveReadingInfo(101, "Chapter 2", 2, null, 1000L);
        // 1 ms after the epoch is far more than a week before now.
        component().getPreferences().setLastReadingTime(1L);

        openRecent(activity, 1);

        // The process was ended while the list was shown.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static RecentMangaView openRecent(MainActivity activity, int rows) throws Exception {
        ((NavigationView) activity.findViewById(R.id.navigationView)).mRecentView.performClick();
        waitFor(() -> {
            ViewGroup pages = activity.getContentView();
            // Waits for the adapter's item count and the laid-out rows both to match, so holder
            // finds every row.
            return pages.getChildAt(pages.getChildCount() - 1) instanceof RecentMangaView
                    && ((RecentMangaView) pages.getChildAt(pages.getChildCount() - 1)).adapter != null
                    && ((RecentMangaView) pages.getChildAt(pages.getChildCount() - 1)).adapter.getItemCount() == rows
                    && ((RecentMangaView) pages.getChildAt(pages.getChildCount() - 1)).mRecyclerView.getChildCount() == rows;
        });
        ViewGroup pages = activity.getContentView();
        return (RecentMangaView) pages.getChildAt(pages.getChildCount() - 1);
    }

    private static RecentMangaViewHolder holder(RecentMangaView recent, int position) {
        // Null when that position is not laid out.
        return (RecentMangaViewHolder) recent.mRecyclerView.findViewHolderForAdapterPosition(position);
    }
}
