/*
 * Drives four notification paths through the App's component and Robolectric shadows.
 * Notifications are read back by id from the shadow NotificationManager, dialogs come from
 * ShadowDialog, and preference flags are polled with StartedApp.waitFor. The scheduled check is
 * triggered by advancing the main looper's clock past the remote config's checksum_interval, not
 * by calling the job directly. One StubServer serves the whole class, and StartedApp.newEventBus
 * runs before the class and after every test.
 */
package com.valmeria.mr.job;

import static com.valmeria.mr.view.widget.StartedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.valmeria.mr.App;
import com.valmeria.mr.api.vo.AuthBody;
import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.fcm.MyFirebaseInstanceIDService;
import com.valmeria.mr.fcm.MyFirebaseMessagingService;
import com.valmeria.mr.view.activity.MainActivity;
import com.valmeria.mr.view.widget.StartedApp;
import com.valmeria.mr.vo.Manga;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The jobs that tell the user of something new: the scheduled check of new chapters
 * (CheckSumJobService -> CheckSumJob) against the stand-in server, a push message, a new push
 * token, and the account turning premium.
 */
@RunWith(RobolectricTestRunner.class)
public class NewChaptersAndPushTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        // Called here and again after every test, so each test starts on a bus set up by
        // newEventBus.
        StartedApp.newEventBus();
    }

    @After
    public void endApp() {
        StartedApp.newEventBus();
    }

    @Test
    public void scheduledCheckSumNotifiesANewChapterOfAWatchLaterManga() throws Exception {
        AppComponent component = ((App) RuntimeEnvironment.getApplication()).getComponent();
        // A watch-later manga in the store, as the catalogue and the details leave it.
        Manga manga = new Manga();
        // Source 1 and the watch-later flag are what the scheduled check needs to pick this manga
        // up.
        manga.setId(101);
        manga.setSourceId(1);
        component.getDataRepository().saveMangas(Collections.singletonList(manga));
        component.getDataRepository().saveWatchLater(101, true);

        // The first run on schedule takes the manga's chapters as the baseline, with no notification.
        runScheduledCheckSum();
        // The server's data gives manga 101 three chapters, so the baseline is 3; waitFor is
        // needed because the job finishes off the test thread.
        waitFor(() -> component.getDataRepository().loadManga(101).getLocalCheckSumChapter() == 3);
        // Chapter notifications use 8801 plus the manga id as their id, here 8902.
        assertNull(notification(8801 + 101));

        // addChapter raises the server's count to 4, so the second run sees one more than the
        // baseline of 3, notifies, and stores 4 as the new baseline.
        server.addChapter(101, "Chapter 4", 2);
        runScheduledCheckSum();
        waitFor(() -> notification(8801 + 101) != null);
        assertEquals(4, component.getDataRepository().loadManga(101).getLocalCheckSumChapter());
    }

    @Test
    public void pushMessageIsNotifiedAndItsAlertShownInMainActivity() throws Exception {
        // The extras are the message's data: from names the topic and category picks the kind of
        // message. The notification pair fills the notification and the alert pair is shown later
        // in MainActivity.
        Bundle extras = new Bundle();
        extras.putString("from", "/topics/All");
        extras.putString("category", "CATEGORY_MESSAGE");
        extras.putString("notificationTitle", "News");
        extras.putString("notificationContent", "A new source");
        extras.putString("alertTitle", "News");
        extras.putString("alertContent", "Source 4 is here");

        // onMessageReceived is called directly on a service Robolectric created, so the
        // notification is already posted when the call returns and is checked without waiting.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(extras));
        Notification shown = notification(11);
        assertNotNull(shown);
        assertEquals("A new source", shown.extras.getString(Notification.EXTRA_TEXT));

        Robolectric.buildActivity(MainActivity.class).setup();
        // The alert appears only after MainActivity is set up and further main-thread work runs,
        // hence the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Source 4 is here", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // Showing the alert also removes notification 11, so the same message is not presented
        // twice.
        assertNull(notification(11));
    }

    @Test
    public void newTokenIsSentAgainBySigningIn() throws Exception {
        AppComponent component = ((App) RuntimeEnvironment.getApplication()).getComponent();
        AuthBody body = new AuthBody();
        body.socialType = AuthBody.SocialType.Facebook;
        body.socialId = "stub-user-1";
        body.socialDisplayName = "Test User";
        // The account is signed in first, as the test expects the token to be resent through the
        // signed-in account.
        component.getApplicationComponent().authenticate(body);
        waitFor(() -> component.getPreferences().isSignedIn());

        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        // Right after onTokenRefresh the flag is already false; it turns true again only once the
        // resend has reached the server.
        assertFalse(component.getPreferences().isFcmRegisteredTokenOnServer());
        waitFor(() -> component.getPreferences().isFcmRegisteredTokenOnServer());
    }

    @Test
    public void accountTurningPremiumIsCongratulatedAndAdsGoOff() throws Exception {
        AppComponent component = ((App) RuntimeEnvironment.getApplication()).getComponent();
        Robolectric.buildActivity(MainActivity.class).setup();
        // A sync of a free account, then one of the same account made premium.
        component.getApplicationComponent().setAdsDisabled(false);
        // Only the change from false to true raises the congratulation dialog; idling the main
        // looper runs the posted work that shows it.
        component.getApplicationComponent().setAdsDisabled(true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Your account is now premium: ads are off.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(component.getApplicationComponent().isAdsDisabled());
    }

    /** Lets the looper's clock reach the next window of the job MangaController scheduled. */
    private static void runScheduledCheckSum() {
        // The interval is read as milliseconds, and the extra second carries the clock past the
        // job's due time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FirebaseRemoteConfig.getInstance().getLong("checksum_interval") + 1000));
    }

    private static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Gives null when no notification with that id is showing, which is what the assertNull
        // checks rely on.
        return shadowOf(manager).getNotification(id);
    }
}
