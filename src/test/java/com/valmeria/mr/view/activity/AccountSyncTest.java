/*
 * Runs the account screens of an app started by StartedApp.start with a manga id, against one
 * StubServer shared by the class. Sync ends are counted through a SyncStatus subscriber. Each wait
 * takes the counter before an action and then waits for it to grow, since syncs finish off the
 * test thread. The signIn helper chains SignInActivity to the AccountSyncActivity it starts. A
 * test that stops the server sets the field to null so that the @After starts another, and every
 * test gets a new EventBus afterwards.
 */
package com.valmeria.mr.view.activity;

import static com.valmeria.mr.view.widget.StartedApp.component;
import static com.valmeria.mr.view.widget.StartedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.valmeria.mangareader.global.R;
import com.valmeria.mr.api.vo.SetRecentBody;
import com.valmeria.mr.model.MangaModel;
import com.valmeria.mr.view.widget.StartedApp;
import com.valmeria.mr.vo.SyncStatus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Sign in (the Facebook and Google stand-ins answer with the stub account "stub-user-1"), the
 * account, its sync (now, and on schedule) and sign out, from the started app against the stand-in
 * server, which keeps the account's favourites.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncTest {
    private static StubServer server;
    /**
     * Atomic, as the subscriber writes it and the waitFor checks read it.
     */
    private final AtomicInteger syncsEnded = new AtomicInteger();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        StartedApp.newEventBus();
    }

    /** A test that stops the server leaves a new one (on a new port) for the next test's App. */
    @After
    public void restartServerIfStopped() throws Exception {
        StartedApp.newEventBus();
        if (server == null) {
            server = StubServer.start(0);
        }
    }

    /** Read when posted, as SyncStatus is one shared instance. */
    @Subscribe
    public void onEvent(SyncStatus status) {
        // Only the end step counts, so each finished sync adds exactly one.
        if (status.step == SyncStatus.STEP_END_SYNC) {
            syncsEnded.incrementAndGet();
        }
    }

    @Test
    public void watchLaterSyncedComesBackAfterSignOutAndSignIn() throws Exception {
        StartedApp.start(102);
        component().getEventBus().register(this);
        MangaModel store = component().getDataRepository();

        AccountSyncActivity account = signIn();
        assertEquals(Integer.valueOf(1001), component().getPreferences().getAuthInfo().id_otaku);
        assertEquals("Sync finished", ((TextView) account.findViewById(R.id.status)).getText().toString());
        // Manga 101 is a favourite the server keeps for the stub account, so the first sync marks
        // it watch-later locally.
        assertTrue(store.loadManga(101).isLocalWatchLater());

        // Manga 102 is added locally so that the next sync takes it to the account's favourites on
        // the server.
        component().getApplicationComponent().saveMangaWatchLater(102, true, null);
        waitFor(() -> store.loadManga(102).isLocalWatchLater());
        // The counter is read before the tap, so only a sync ending after it satisfies the wait.
        int before = syncsEnded.get();
        account.findViewById(R.id.syncNow).performClick();
        waitFor(() -> syncsEnded.get() > before);

        account.findViewById(R.id.signOut).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(account::isFinishing);
        assertFalse(component().getPreferences().isSignedIn());
        // Signing out clears the local watch-later flags, so 102 stays off until a later sign-in
        // brings it back.
        assertFalse(store.loadManga(102).isLocalWatchLater());

        signIn();
        // Set again only because the earlier sync stored 102 among the account's favourites on the
        // server.
        assertTrue(store.loadManga(102).isLocalWatchLater());
    }

    /** A reading removed from the account elsewhere is no longer a local recent after the next sync. */
    @Test
    public void recentRemovedOnTheServerIsResetBySync() throws Exception {
        StartedApp.start(101);
        component().getEventBus().register(this);
        MangaModel store = component().getDataRepository();
        AccountSyncActivity account = signIn();
        // The account's recents on the server include 103, so the first sync gives it a read time
        // above 0.
        assertTrue(store.loadManga(103).getLastReadTime() > 0);

        SetRecentBody none = new SetRecentBody();
        none.id_otaku = 1001;
        none.recent = new ArrayList<>();
        // The call runs on an executor and is awaited with get; sending an empty list removes 103
        // from the recents on the server only.
        assertTrue(Executors.newSingleThreadExecutor().submit(() -> component().getApiService().setRecent(none).execute().isSuccessful()).get());
        int before = syncsEnded.get();
        account.findViewById(R.id.syncNow).performClick();
        waitFor(() -> syncsEnded.get() > before);
        // The next sync finds 103 gone from the server's recents and resets its local read time to
        // 0.
        assertEquals(0, store.loadManga(103).getLastReadTime());
    }

    /** Signed in, a resumed screen has the sync scheduled: SyncDataJobService runs it when due. */
    @Test
    public void scheduledSyncRunsThroughTheJobService() throws Exception {
        StartedApp.start(101);
        component().getEventBus().register(this);
        signIn();
        int before = syncsEnded.get();

        // Adds 300,000 ms (five minutes) to the remote config interval so the clock passes the
        // scheduled job's due time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FirebaseRemoteConfig.getInstance().getLong("sync_data_interval") + 300_000));
        waitFor(() -> syncsEnded.get() > before);
    }

    @Test
    public void signInFailureIsShown() throws Exception {
        StartedApp.start(101);
        // With the server stopped and the field null, the sign-in cannot be answered, and the
        // @After starts a new server.
        server.stop();
        server = null;

        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.facebook).performClick();
        TextView status = (TextView) signIn.findViewById(R.id.status);
        // The status text shows the failure, and the screen stays open with its button enabled and
        // no account saved.
        waitFor(() -> status.getVisibility() == View.VISIBLE);

        assertFalse(signIn.isFinishing());
        assertTrue(signIn.findViewById(R.id.facebook).isEnabled());
        assertFalse(component().getPreferences().isSignedIn());
    }

    /** Google: a cancelled sign-in is shown; the account handed back signs in through the server. */
    @Test
    public void googleSignInCancelledIsShownThenGoesThrough() throws Exception {
        StartedApp.start(101);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        TextView status = (TextView) signIn.findViewById(R.id.status);

        signIn.findViewById(R.id.google).performClick();
        // Answers the Google sign-in activity that was started with RESULT_CANCELED and no data.
        shadowOf(signIn).receiveResult(shadowOf(signIn).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertTrue(signIn.findViewById(R.id.google).isEnabled());

        signIn.findViewById(R.id.google).performClick();
        // RESULT_OK with an empty Intent goes on to sign in the stub account through the server.
        shadowOf(signIn).receiveResult(shadowOf(signIn).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        waitFor(signIn::isFinishing);
        assertEquals(Integer.valueOf(1001), component().getPreferences().getAuthInfo().id_otaku);
    }

    /** Taps Facebook on SignInActivity and opens the account it goes on to, once its sync has ended. */
    private AccountSyncActivity signIn() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.facebook).performClick();
        waitFor(signIn::isFinishing);
        int before = syncsEnded.get();
        // Opens AccountSyncActivity from the intent SignInActivity started, and waits for its
        // first sync through the counter read just before.
        AccountSyncActivity account = Robolectric.buildActivity(AccountSyncActivity.class, shadowOf(signIn).getNextStartedActivity()).setup().get();
        waitFor(() -> syncsEnded.get() > before);
        // The sync can end before the screen hides its progress bar, so both are waited on.
        waitFor(() -> account.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return account;
    }
}
