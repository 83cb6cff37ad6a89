/*
 * Robolectric tests drive chapter downloads through the started app: they open the details of a
 * manga, then the chapter selector, queue a chapter and check what the selector, the
 * notifications, the reader and the downloads screen show. The helpers build on each other:
 * openSelector opens the selector, queue ticks Chapter 1 and asks for it, download waits until it
 * is done, and openDownloads goes on to the downloads screen. All tests share the static stub
 * server and a fresh event bus, and each starts on WiFi with plenty of registered storage. Waiting
 * goes through StartedApp's waitFor and idle, which poll and step the main looper.
 */
package com.valmeria.mr.view.widget;

import static com.valmeria.mr.view.widget.StartedApp.findChapter;
import static com.valmeria.mr.view.widget.StartedApp.idle;
import static com.valmeria.mr.view.widget.StartedApp.openDetails;
import static com.valmeria.mr.view.widget.StartedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.job.DoNotificationService;
import com.valmeria.mr.view.activity.MainActivity;
import com.valmeria.mr.view.activity.PlayerActivity;
import com.valmeria.mr.view.adapter.ChapterViewHolder;
import com.valmeria.mr.view.adapter.DownloadChapterViewHolder;
import com.valmeria.mr.vo.Downloads;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;


import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Downloads through the started app: a chapter of manga 101 picked in the chapter selector over
 * its details (all chapters and the selector's filter pick what is shown) is downloaded from the
 * stand-in server into the disk cache (progress through the notification service, a finished
 * notification; a notice when storage runs short), shows done on the downloads screen, reads with
 * the server stopped, and is deleted again from the selector or the chapter list; on the downloads
 * screen a row is put first in the queue, paused and resumed, the status filter keeps the ticked
 * statuses and the one-time swipe hint shows.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * Shared by every test; the test that stops it starts a new one in its finally block, so later
     * tests still have a server.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        // Called again after every test, so each test starts with a bus of its own.
        StartedApp.newEventBus();
    }

    /**
     * Downloads wait for an unmetered network by default (AppPreferences): the device is on WiFi,
     * with room on its storage.
     */
    @Before
    public void onWifiWithRoom() {
        // The arguments are total, free and available blocks: 1<<20 = 1,048,576 blocks, with 1<<19
        // = 524,288 of them free and available. At the shadow's 4096-byte block that is 2 GiB,
        // well above the storage minimum.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // Resets the network for each test; queuedRowIsPutFirstPausedAndResumed switches to mobile
        // data and back.
        onNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Registers a connected, available active network of that ConnectivityManager type, with
     * subtype 0.
     */
    private static void onNetwork(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void endApp() {
        StartedApp.newEventBus();
    }

    @Test
    public void pickedChapterDownloadsWithNotification() throws Exception {
        download(openDetails(101));

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id here is the manga id plus 8801, so 8902 for manga 101.
        waitFor(() -> shadowOf(notifications).getNotification(101 + 8801) != null);
        // getNextStartedService takes the oldest intent from Robolectric's queue of started
        // services, so the first service started must be the notification service.
        assertEquals(DoNotificationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    /** Below the remote-config minimum of free storage (100 MB) the download stops and says why. */
    @Test
    public void downloadStopsWithANoticeWhenStorageRunsShort() throws Exception {
        // Only the data directory is shrunk, to 16 available blocks (64 KiB at 4096 bytes each),
        // far under the 100 MB minimum. External storage keeps the room registered in
        // onWifiWithRoom.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 16, 16);
        DownloadChapterSelectorView selector = queue(openDetails(101));

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getNotification(3523) != null);
        assertEquals("Not enough storage", shadowOf(notifications).getNotification(3523).extras.getString(Notification.EXTRA_TITLE));
        // The status may be empty or anything else; the only check is that it never reached
        // Downloaded.
        assertTrue(!"Downloaded".equals(status(selector, "Chapter 1")));
    }

    /**
     * Native graphics, as in PlayerViewTest: the page decodes from the disk cache.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downloadedChapterReadsWithTheServerStopped() throws Exception {
        MainActivity activity = openDetails(101);
        // Closing the selector brings the details back on top, so findChapter below finds the
        // details' own row.
        download(activity).closeView.performClick();
        idle(3);
        // Stopping the server means the page can only come from the disk cache.
        server.stop();
        try {
            DetailsView details = (DetailsView) activity.overlayManager.getTopView();
            findChapter(details, "Chapter 1").performClick();
            // The chapter tap only records an activity intent; the reader is built from that
            // intent.
            PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();

            ViewGroup content = player.getContentView();
            waitFor(() -> content.getChildAt(0) instanceof PlayerView && ((PlayerView) content.getChildAt(0)).getPages() != null);
            PlayerItemView page = (PlayerItemView) ((PlayerView) content.getChildAt(0)).mViewPager.getChildAt(0);
            // This ends on a decoded image, or on a status that is visible and no longer a
            // percentage, which means an error. The assert below then shows that status text as
            // its failure message.
            waitFor(() -> page.mImageView.hasImage() || (page.statusFormView.getVisibility() == View.VISIBLE
                    && !page.statusView.getText().toString().endsWith("%")));
            assertTrue(page.statusView.getText().toString(), page.mImageView.hasImage());
        } finally {
            // Started again even when the test fails, so the tests after this one still have a
            // server.
            server = StubServer.start(0);
        }
    }

    /** All chapters ticks the rows shown; the selector's filter keeps the chapters of the ticked statuses. */
    @Test
    public void allChaptersAndTheFilterPickWhatIsShown() throws Exception {
        DownloadChapterSelectorView selector = openSelector(openDetails(101));
        // Ticking all chapters also enables the download button, which is checked next.
        selector.chaptersCheckBoxView.performClick();
        idle(1);
        assertTrue(row(selector, "Chapter 3").checkBox.isChecked() && row(selector, "Chapter 1").checkBox.isChecked());
        assertTrue(selector.downloadsView.isEnabled());

        selector.filterIconView.performClick();
        // The selector's filter opens in a popup window, so its view is taken from the latest
        // popup Robolectric recorded.
        DownloadsFilterView filter = (DownloadsFilterView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        idle(3);
        // Nothing is downloaded in this test, so keeping only Downloaded empties the list and the
        // download button is disabled again.
        named(filter.mRecyclerView, "Downloaded").performClick();
        waitFor(() -> selector.recyclerView.getChildCount() == 0);
        assertTrue(!selector.downloadsView.isEnabled());
    }

    @Test
    public void deleteRemovesTheDownloadedChapter() throws Exception {
        DownloadChapterSelectorView selector = download(openDetails(101));

        // A tap on the row ticks it, which the delete button needs.
        row(selector, "Chapter 1").itemView.performClick();
        selector.deleteView.performClick();
        // Deleting asks for confirmation first; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitFor(() -> "".equals(status(selector, "Chapter 1")));
    }

    @Test
    public void downloadedChapterIsDeletedFromTheChapterList() throws Exception {
        MainActivity activity = openDetails(101);
        download(activity).closeView.performClick();
        idle(3);
        View row = findChapter(activity.overlayManager.getTopView(), "Chapter 1");
        // On a downloaded chapter the download icon offers deletion, which the alert below
        // confirms.
        row.findViewById(R.id.iconDownload).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AtomicReference<Downloads> chapter = new AtomicReference<>();
        // The reference is cleared before each load so that a value from an earlier poll cannot
        // hide that the chapter is gone. The wait ends once the repository no longer finds it.
        waitFor(() -> {
            chapter.set(null);
            StartedApp.component().getDataRepository().loadDownloadChapter(101, "Chapter 1", chapter, new ArrayList<>());
            return chapter.get() == null;
        });
        // The icon becomes INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.iconDownload).getVisibility());
    }

    @Test
    public void swipedRowIsDeletedWithItsChapters() throws Exception {
        MainActivity activity = openDetails(101);
        DownloadsMangaView downloads = openDownloads(download(activity), activity, 1);
        // The wait also needs the swipe-hint preference to be set, so the one-time hint has shown
        // before the swipe.
        waitFor(() -> "Downloaded".equals(((TextView) manga(downloads, "Red Circle Saga").findViewById(R.id.status)).getText().toString())
                && StartedApp.component().getPreferences().isDownloadsSwipeDeleteHintShowed());
        // The swipe helper sits at item decoration 0 of the list, and its private mCallback is
        // read by reflection. The swipe is then delivered through onSwiped rather than by touch
        // events.
        ItemTouchHelper swipe = (ItemTouchHelper) downloads.mRecyclerView.getItemDecorationAt(0);
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(swipe, "mCallback");
        callback.onSwiped(downloads.mRecyclerView.getChildViewHolder(manga(downloads, "Red Circle Saga")), ItemTouchHelper.LEFT);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AtomicReference<Downloads> chapter = new AtomicReference<>();
        // Both the list on screen and the repository's downloaded mangas must be empty; the
        // chapter lookup then confirms that its chapters went too.
        waitFor(() -> downloads.mRecyclerView.getChildCount() == 0
                && StartedApp.component().getDataRepository().loadDownloadsMangas(null).isEmpty());
        StartedApp.component().getDataRepository().loadDownloadChapter(101, "Chapter 1", chapter, new ArrayList<>());
        assertEquals(null, chapter.get());
    }

    /**
     * On mobile data, with downloads on Wi-Fi only, two mangas wait in the queue: "Download first"
     * puts 102 at the front, where it is paused; back on Wi-Fi, Resume downloads it.
     */
    @Test
    public void queuedRowIsPutFirstPausedAndResumed() throws Exception {
        // On mobile data both queued downloads wait, so the rows keep their queue actions.
        onNetwork(ConnectivityManager.TYPE_MOBILE);
        queue(openDetails(101));
        StartedApp.component().getDataRepository().saveWatchLater(101, false);
        MainActivity activity = openDetails(102);
        // Both mangas, 101 and 102, must be in the list before the actions are read.
        DownloadsMangaView downloads = openDownloads(queue(activity), activity, 2);

        clickAction(downloads, "Green Square Days", "Download first");
        // Once 102 is first it offers Pause, while 101 still offers Download first.
        waitFor(() -> "Pause".equals(action(downloads, "Green Square Days")) && "Download first".equals(action(downloads, "Red Circle Saga")));
        clickAction(downloads, "Green Square Days", "Pause");
        waitFor(() -> "Resume".equals(action(downloads, "Green Square Days")));
        // WiFi comes back before Resume, so the resumed download can run to Downloaded.
        onNetwork(ConnectivityManager.TYPE_WIFI);
        clickAction(downloads, "Green Square Days", "Resume");
        waitFor(() -> "Downloaded".equals(((TextView) manga(downloads, "Green Square Days").findViewById(R.id.status)).getText().toString()));
    }

    /** The status filter over the downloads screen keeps the rows of the ticked statuses. */
    @Test
    public void statusFilterKeepsTheTickedStatuses() throws Exception {
        MainActivity activity = openDetails(101);
        DownloadsMangaView downloads = openDownloads(download(activity), activity, 1);
        activity.mTopBarView.mFilterView.performClick();
        idle(5);
        // On the downloads screen the filter sits as the first child of the filter drawer, not in
        // a popup.
        DownloadsFilterView filter = (DownloadsFilterView) ((ViewGroup) activity.findViewById(R.id.filterDrawer)).getChildAt(0);

        // With In queue clicked the one downloaded manga drops out; a click on Downloaded then
        // shows its single row again.
        named(filter.mRecyclerView, "In queue").performClick();
        waitFor(() -> downloads.mRecyclerView.getChildCount() == 0);
        named(filter.mRecyclerView, "Downloaded").performClick();
        waitFor(() -> downloads.mRecyclerView.getChildCount() == 1);
    }

    /** Picks Chapter 1 in the chapter selector over the details and asks for its download. */
    private static DownloadChapterSelectorView queue(MainActivity activity) throws Exception {
        DownloadChapterSelectorView selector = openSelector(activity);
        row(selector, "Chapter 1").itemView.performClick();
        selector.downloadsView.performClick();
        // Lets the request reach the job queue before callers wait on status.
        idle(5);
        return selector;
    }

    /**
     * Returns the row's action label, or an empty string while the action view is not visible.
     */
    private static String action(DownloadsMangaView downloads, String name) {
        TextView action = (TextView) manga(downloads, name).findViewById(R.id.action);
        return action.getVisibility() == View.VISIBLE ? action.getText().toString() : "";
    }

    /**
     * Checks the label first, so a click never lands on the wrong action.
     */
    private static void clickAction(DownloadsMangaView downloads, String name, String label) {
        assertEquals(label, action(downloads, name));
        manga(downloads, name).findViewById(R.id.action).performClick();
    }

    /**
     * Closes the selector, backs out of the details and opens the downloads screen from the
     * navigation view. It waits until the last page is that screen with the expected number of
     * laid-out rows.
     */
    private static DownloadsMangaView openDownloads(DownloadChapterSelectorView selector, MainActivity activity, int rows) throws Exception {
        selector.closeView.performClick();
        activity.onBackPressed();
        idle(3);
        ((NavigationView) activity.findViewById(R.id.navigationView)).mDownloadsView.performClick();
        ViewGroup pages = activity.getContentView();
        waitFor(() -> pages.getChildAt(pages.getChildCount() - 1) instanceof DownloadsMangaView
                && ((DownloadsMangaView) pages.getChildAt(pages.getChildCount() - 1)).mRecyclerView.getChildCount() == rows);
        return (DownloadsMangaView) pages.getChildAt(pages.getChildCount() - 1);
    }

    private static View manga(DownloadsMangaView downloads, String name) {
        return named(downloads.mRecyclerView, name);
    }

    /** The row of the list whose name view shows that name. */
    private static View named(RecyclerView list, String name) {
        // Only children laid out by the RecyclerView are searched, so a row scrolled off screen is
        // not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                return row;
            }
        }
        // A missing row fails the test, with the name as the message.
        throw new AssertionError(name);
    }

    /** As queue, and waits until the chapter is downloaded. */
    private static DownloadChapterSelectorView download(MainActivity activity) throws Exception {
        DownloadChapterSelectorView selector = queue(activity);
        // Polls until Chapter 1's status text reads Downloaded.
        waitFor(() -> "Downloaded".equals(status(selector, "Chapter 1")));
        return selector;
    }

    private static String status(DownloadChapterSelectorView selector, String chapterName) {
        // Reads the status view of the chapter's row in the selector.
        return ((TextView) row(selector, chapterName).itemView.findViewById(R.id.status)).getText().toString();
    }

    private static DownloadChapterSelectorView openSelector(MainActivity activity) throws Exception {
        // The details view on top holds the downloads button that opens the selector.
        activity.overlayManager.getTopView().findViewById(R.id.downloads).performClick();
        waitFor(() -> activity.overlayManager.getTopView() instanceof DownloadChapterSelectorView);
        // Gives the selector's rows time to bind before callers look them up.
        idle(3);
        return (DownloadChapterSelectorView) activity.overlayManager.getTopView();
    }

    private static DownloadChapterViewHolder row(DownloadChapterSelectorView selector, String chapterName) {
        // Matches on the bound chapter's name, not on the text shown; only laid-out rows are
        // checked.
        for (int i = 0; i < selector.recyclerView.getChildCount(); i++) {
            DownloadChapterViewHolder holder = (DownloadChapterViewHolder) selector.recyclerView.getChildViewHolder(selector.recyclerView.getChildAt(i));
            if (chapterName.equals(holder.chapter.getName())) {
                return holder;
            }
        }
        throw new AssertionError(chapterName);
    }
}
