package com.valmeria.mr.view.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valmeria.mr.App;
import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.event.SourcesResult;
import com.valmeria.mr.vo.Source;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Steps shared by the settings and account tests, from the started app. The stand-in server must
 * be running (it sets stub.server.port).
 */
final class AppSteps {

    private AppSteps() {
    }

    /**
     * Starts the app and brings the first source's catalogue into the store: what
     * GetMangaSourcesJob does past its hidden URL, through MangaModel and the job's result.
     */
    static MainActivity start(int mangaId) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String url = "http://127.0.0.1:" + System.getProperty("stub.server.port") + "/sources";
        List<Source> sources = component().getApiService().getSources(url).execute().body();
        component().getDataRepository().saveSources(sources);
        component().getEventBus().post(new SourcesResult(true, component().getDataRepository().loadSources()));
        waitFor(() -> component().getDataRepository().loadManga(mangaId) != null);
        return activity;
    }

    static AppComponent component() {
        return ((App) RuntimeEnvironment.getApplication()).getComponent();
    }

    /**
     * The jobs run on the job queue's threads and post back to the main looper, so both the real
     * and the looper's clock run. Gives up after 30 seconds.
     */
    static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }
}
