/*
 * Drives the report flow in Robolectric: each test opens the details of manga 101 through
 * StartedApp, taps a report button and finds the IssueTypesDialog fragment by its tag. chooseIssue
 * holds the checks that both entry points share. It counts the issue rows, picks the first one,
 * polls for the chooser intent and unwraps the e-mail inside it. The default EventBus is cleared
 * once before the first test and again after each test, so every test's app starts with a bus of
 * its own.
 */
package com.valmeria.mr.view.widget;

import static com.valmeria.mr.view.widget.StartedApp.idle;
import static com.valmeria.mr.view.widget.StartedApp.openDetails;
import static com.valmeria.mr.view.widget.StartedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.valmeria.mangareader.global.R;
import com.valmeria.mr.view.activity.MainActivity;
import com.valmeria.mr.view.activity.PlayerActivity;
import com.valmeria.mr.view.common.IssueTypesDialog;
import com.valmeria.mr.vo.Chapter;
import com.valmeria.mr.vo.Manga;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * The report from its two entry points, through the started app: the details' top-bar button and
 * the reader's button. The report job fails where the code puts its hidden URL, so the e-mail
 * carries no reply line from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportViewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 is passed here; StartedApp builds its URLs from the stub.server.port property
        // instead.
        StubServer.start(0);
        // Clearing before the first test as well means the first test's app also gets a fresh bus.
        StartedApp.newEventBus();
    }

    @After
    public void endApp() {
        StartedApp.newEventBus();
    }

    @Test
    public void topBarReportOnDetailsEndsInEmailChooser() throws Exception {
        MainActivity activity = openDetails(101);
        // openDetails only returns once a DetailsView with chapters is on top, so this cast holds.
        DetailsView details = (DetailsView) activity.overlayManager.getTopView();

        activity.mTopBarView.mReportView.performClick();
        // The details entry point expects 10 issue rows, while the reader's expects 9.
        Intent email = chooseIssue(activity, activity.overlayManager.getTopView(), 10);

        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("/" + details.getManga().getName()));
        // Picking an issue removes the report and leaves the details on top.
        assertTrue(activity.overlayManager.getTopView() instanceof DetailsView);
    }

    @Test
    public void readerReportEndsInEmailChooser() throws Exception {
        MainActivity main = openDetails(101);
        DetailsView details = (DetailsView) main.overlayManager.getTopView();
        Manga manga = details.getManga();
        // The subject check below expects the read button to open the first chapter of the details
        // list.
        Chapter chapter = details.getChapters().get(0);
        details.findViewById(R.id.read).performClick();
        // Robolectric records the started activity without launching it, so the reader is built
        // from the intent that MainActivity started.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle(5);

        player.findViewById(R.id.report).performClick();
        ViewGroup overlays = (ViewGroup) player.findViewById(R.id.overlayContentFrame);
        // The report is taken to be the last child of the reader's overlay frame.
        Intent email = chooseIssue(player, overlays.getChildAt(overlays.getChildCount() - 1), 9);

        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("/" + manga.getName() + "/" + chapter.getName()));
        // Once an issue is picked, the reader's overlay frame is left empty.
        assertEquals(0, overlays.getChildCount());
    }

    /**
     * The system rebuilds the issue list as the reader is recreated, but not the report view that
     * showed it.
     */
    @Test
    public void rotationWithTheIssueListOpenClosesItAndReportOpensAgain() throws Exception {
        MainActivity main = openDetails(101);
        main.overlayManager.getTopView().findViewById(R.id.read).performClick();
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        idle(5);
        player.get().findViewById(R.id.report).performClick();
        idle(5);
        issueDialog(player.get());

        // recreate() destroys and rebuilds the reader, as a rotation does.
        player.recreate();
        idle(5);

        assertNull(player.get().getFragmentManager().findFragmentByTag("IssueTypesDialog"));
        player.get().findViewById(R.id.report).performClick();
        idle(5);
        // The reopened report again lists 9 issues, so the flow works normally after recreation.
        assertEquals(9, ((LinearLayout) issueDialog(player.get()).getDialog().findViewById(R.id.items)).getChildCount());
    }

    @Test
    public void cancelClosesTheReport() throws Exception {
        MainActivity activity = openDetails(101);
        activity.mTopBarView.mReportView.performClick();
        idle(5);
        assertTrue(activity.overlayManager.getTopView() instanceof ReportView);

        // Cancelling the dialog, rather than picking an issue, must also remove the report.
        issueDialog(activity).getDialog().cancel();
        idle(5);

        assertTrue(activity.overlayManager.getTopView() instanceof DetailsView);
    }

    /**
     * Checks that the report is on top with its issue list, picks the first issue and returns the
     * e-mail of the chooser that follows.
     */
    private static Intent chooseIssue(Activity activity, View top, int issues) throws Exception {
        // Gives the report time to show its dialog before the checks run.
        idle(5);
        assertTrue(top instanceof ReportView);
        LinearLayout items = (LinearLayout) issueDialog(activity).getDialog().findViewById(R.id.items);
        assertEquals(issues, items.getChildCount());
        // The first row's label is kept so the e-mail body can be checked against it.
        String issue = ((RadioButton) items.getChildAt(0)).getText().toString();
        items.getChildAt(0).performClick();

        // The lambda can only capture effectively final locals, so the result is kept in a
        // one-slot array.
        final Intent[] chooser = new Intent[1];
        waitFor(() -> {
            // getNextStartedActivity removes each intent it returns, so intents that are not
            // choosers are dropped while this polls, for up to 30 seconds.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) {
                chooser[0] = next;
            }
            return chooser[0] != null;
        });
        Intent email = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FirebaseRemoteConfig.getInstance().getString("email_support"), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String text = email.getStringExtra(Intent.EXTRA_TEXT);
        // The body begins with the picked issue on a line of its own.
        assertTrue(text.startsWith(issue + "\n"));
        assertTrue(text.contains("\nDevice: "));
        // The report view is detached by the time the chooser has started.
        assertFalse(top.isAttachedToWindow());
        return email;
    }

    private static IssueTypesDialog issueDialog(Activity activity) {
        IssueTypesDialog dialog = (IssueTypesDialog) activity.getFragmentManager().findFragmentByTag("IssueTypesDialog");
        // There is no fragment under that tag if the dialog was never shown or was dismissed.
        assertNotNull(dialog);
        return dialog;
    }
}
