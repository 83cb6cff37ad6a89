/*
 * Exercises SettingsActivity the way a user reaches it: openSettings builds a MainActivity, clicks
 * its settings menu entry and builds SettingsActivity from the intent the shadow recorded. Each
 * test clicks a control and then checks one result: the AppPreferences or data repository of
 * StartedApp.component(), the dialog, toast or next started intent, or the text shown afterwards.
 * Activities that settings leads to, more settings and sign-in, are built the same way from the
 * intent the settings shadow recorded. The stub server starts once for the class, and the event
 * bus is renewed before the first test and after each one.
 */
package com.valmeria.mr.view.activity;

import static com.valmeria.mr.view.widget.StartedApp.component;
import static com.valmeria.mr.view.widget.StartedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valmeria.mangareader.global.R;
import com.valmeria.mr.settings.AppPreferences;
import com.valmeria.mr.view.widget.MoreSettingsView;
import com.valmeria.mr.view.widget.SettingDetailsView;
import com.valmeria.mr.view.widget.StartedApp;
import com.valmeria.mr.vo.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * SettingsActivity, opened from the drawer of the started app, and the screens it leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(0);
        StartedApp.newEventBus();
    }

    @After
    public void endApp() {
        // Activities a test builds here are never destroyed, so the bus is renewed after each
        // test, just as it is before the first.
        StartedApp.newEventBus();
    }

    @Test
    public void wifiOnlySetsTheDownloadsNetworkType() throws Exception {
        SettingsActivity settings = openSettings().get();

        // wifiOnly starts checked and each click flips it; the stored network type follows, going
        // to 1 after the first click unchecks it and to 2 after the second click checks it again.
        assertTrue(((CompoundButton) settings.findViewById(R.id.wifiOnly)).isChecked());
        settings.findViewById(R.id.wifiOnly).performClick();
        assertEquals(1, component().getPreferences().getDownloadsNetworkType());
        settings.findViewById(R.id.wifiOnly).performClick();
        assertEquals(2, component().getPreferences().getDownloadsNetworkType());
    }

    @Test
    public void deleteAllDownloadsConfirmedEndsWithItsMessage() throws Exception {
        SettingsActivity settings = openSettings().get();

        // The click opens a confirmation dialog, and its positive button starts the deletion. The
        // deletion reports with a toast later, so the test waits for that text instead of checking
        // at once.
        settings.findViewById(R.id.deleteAllDownloads).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "All downloads deleted".equals(ShadowToast.getTextOfLatestToast()));
        // Once the toast is shown, the delete row is expected to be enabled.
        assertTrue(settings.findViewById(R.id.deleteAllDownloads).isEnabled());
    }

    @Test
    public void switchesTurnAutoDownloadAndSyncPartsOnAndOff() throws Exception {
        SettingsActivity settings = openSettings().get();
        AppPreferences preferences = component().getPreferences();
        // Auto new chapters is read first because its starting value isn't fixed by this test.
        // Both sync switches are expected off after a single click each, which means they start
        // on.
        boolean auto = preferences.isAutoNewChapters();

        settings.findViewById(R.id.autoNewChapters).performClick();
        settings.findViewById(R.id.syncFavorites).performClick();
        settings.findViewById(R.id.syncRecent).performClick();

        assertEquals(!auto, preferences.isAutoNewChapters());
        assertFalse(preferences.isSyncFavoriteEnabled());
        assertFalse(preferences.isSyncRecentlyEnabled());
    }

    @Test
    public void supportEmailAndPageComeFromRemoteConfig() throws Exception {
        SettingsActivity settings = openSettings().get();

        settings.findViewById(R.id.emailSupport).performClick();
        // The email row starts a chooser, and the mail intent travels inside it as EXTRA_INTENT,
        // so its data string is read from that extra.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals("mailto:support@app.example", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        // The page row starts its view intent directly, so the data is read from the next started
        // activity itself.
        settings.findViewById(R.id.facebookPage).performClick();
        assertEquals("https://www.facebook.com/example-app", shadowOf(settings).getNextStartedActivity().getDataString());
    }

    /**
     * GetMoreSettingsJob fails on its hidden URL (the key holder decrypts nothing), so the menu is
     * the stored one: seeded in the store as the server's more_settings.json.
     */
    @Test
    public void moreSettingsShowsTheStoredMenuTreeLevelByLevel() throws Exception {
        // The path is relative to the working directory of the test run. The JSON is saved under
        // the config key more_settings only after settings are open.
        String json = new String(Files.readAllBytes(Paths.get("stubs/stubserver/data/more_settings.json")), StandardCharsets.UTF_8);
        SettingsActivity settings = openSettings().get();
        component().getDataRepository().saveConfig(new Config("more_settings", json));

        settings.findViewById(R.id.moreSettings).performClick();
        // MoreSettingsActivity is built from the intent the click recorded. Its root list fills
        // later, so the test waits for its two rows.
        MoreSettingsActivity more = Robolectric.buildActivity(MoreSettingsActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        RecyclerView root = (RecyclerView) more.findViewById(R.id.recyclerView);
        waitFor(() -> root.getChildCount() == 2);

        // Clicking the first root row pushes a MoreSettingsView onto overlayContentFrame and
        // retitles the screen Help; the test reads the newest level as that frame's last child.
        root.getChildAt(0).performClick();
        ViewGroup levels = (ViewGroup) more.findViewById(R.id.overlayContentFrame);
        assertTrue(levels.getChildAt(levels.getChildCount() - 1) instanceof MoreSettingsView);
        assertEquals("Help", ((TextView) more.findViewById(R.id.title)).getText().toString());
        RecyclerView help = (RecyclerView) levels.getChildAt(levels.getChildCount() - 1).findViewById(R.id.recyclerView);
        waitFor(() -> help.getChildCount() == 2);

        // The first Help row opens a SettingDetailsView with its description. Back pops only that
        // level, so the title returns to Help rather than to the root's.
        help.getChildAt(0).performClick();
        SettingDetailsView about = (SettingDetailsView) levels.getChildAt(levels.getChildCount() - 1);
        assertEquals("A comics reader running against the local stand-in server.", ((TextView) about.findViewById(R.id.description)).getText().toString());
        more.onBackPressed();
        assertEquals("Help", ((TextView) more.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void accountRowSignsInThenLeadsToTheAccount() throws Exception {
        // The controller is kept so that settings can be paused and resumed after sign-in; the
        // account row's new text is checked after that resume.
        ActivityController<SettingsActivity> controller = openSettings();
        SettingsActivity settings = controller.get();
        TextView account = (TextView) settings.findViewById(R.id.account);
        assertEquals("Sign in", account.getText().toString());

        account.performClick();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // The sign-in button's flow ends with SignInActivity finishing, which is awaited before
        // returning to settings.
        signIn.findViewById(R.id.facebook).performClick();
        waitFor(signIn::isFinishing);
        controller.pause().resume();

        assertEquals("Signed in as Test User", account.getText().toString());
        // Once signed in, the same row starts AccountSyncActivity instead of sign-in.
        account.performClick();
        assertEquals(AccountSyncActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the settings from the drawer of the started app. */
    private static ActivityController<SettingsActivity> openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menuSettings).performClick();
        // setup drives the activity through create, start, resume and visible, and the controller
        // is returned so callers can move the lifecycle further.
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }
}
