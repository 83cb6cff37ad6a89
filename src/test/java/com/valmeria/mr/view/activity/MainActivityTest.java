/*
 * Checks under Robolectric that a fully set-up MainActivity runs inside App and shows a HomeView
 * as its content's first child. It also checks that a SplashView sits on top of the window's
 * content, and that the splash is gone after five seconds of main-looper time. StubServer is
 * started once for the class, before the activity is built.
 */
package com.valmeria.mr.view.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.valmeria.mr.App;
import com.valmeria.mr.view.widget.HomeView;
import com.valmeria.mr.view.widget.SplashView;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(0);
    }

    @Test
    public void startsThroughAppWithSplashThenCatalogue() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup window = (ViewGroup) activity.findViewById(android.R.id.content);

        assertTrue(activity.getApplication() instanceof App);
        assertTrue(activity.getContentView().getChildAt(0) instanceof HomeView);
        // The splash is added last to android.R.id.content, above the content view, so it is read
        // as the window's last child rather than through getContentView.
        assertTrue(window.getChildAt(window.getChildCount() - 1) instanceof SplashView);

        // idleFor moves the paused main looper's clock on by five seconds and runs the tasks due
        // in that time; one of them has to remove the splash for the last check to pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(window.getChildAt(window.getChildCount() - 1) instanceof SplashView);
    }
}
