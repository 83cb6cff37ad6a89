package com.valmeria.mr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmeria.mr.view.activity.MainActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Starts the app as Android would: the manifest's App, then its launcher activity through create,
 * start, resume and visible, with the stand-in server running. Leaves target/splash.png and
 * target/screen.png and prints the visible texts of each. Not a test (its name does not end in
 * Test): run it with mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    /**
     * Runs before Robolectric creates App, so the remote config reads the server's port.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick any free port.
        StubServer.start(0);
    }

    @Test
    public void launch() throws Exception {
        // Starts from the manifest's launcher intent, as the home screen would.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent)
                .create().start().resume().visible().get();
        // Runs everything that create through visible posted to the main looper before the first
        // picture is taken.
        shadowOf(Looper.getMainLooper()).idle();
        show(activity, "splash");

        // The jobs run on the job queue's own threads and post back to the main looper: let the
        // real and the looper's clock run past the splash.
        for (int i = 0; i < 60; i++) {
            // Sixty rounds of 100 ms of real sleep and 100 ms of looper time, so about 6 seconds
            // of each in all.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        show(activity, "screen");
    }

    private static void show(MainActivity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // At w360dp-h640dp and xhdpi (2 px per dp) the decor view is 720 x 1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so a target directory must exist under the working directory.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== target/" + name + ".png, visible texts:");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A hidden view is skipped with all its children, so only what the user would see is
        // printed.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
