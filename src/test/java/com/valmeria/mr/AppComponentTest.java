/*
 * Checks that saving reading info through the App's component reaches both the store and the
 * EventBus. The test seeds manga 101 and registers itself as a subscriber. It then asks the
 * application component to save the reading info and blocks on a queue until a DownloadEvent
 * arrives. Finally it compares the event's chapter name and the stored chapter name and image
 * index.
 */
package com.valmeria.mr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.event.DownloadEvent;
import com.valmeria.mr.vo.Manga;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The component that App.onCreate builds: a job queued through it gets its injected fields and
 * posts its result on the component's EventBus.
 */
@RunWith(RobolectricTestRunner.class)
public class AppComponentTest {
    /**
     * A thread-safe queue, so an event delivered from another thread meets the test's blocking
     * poll.
     */
    private final BlockingQueue<DownloadEvent> events = new LinkedBlockingQueue<>();

    @Subscribe
    public void onEvent(DownloadEvent event) {
        events.add(event);
    }

    @Test
    public void runsAQueuedJobWithItsInjectedFields() throws Exception {
        AppComponent component = ((App) RuntimeEnvironment.getApplication()).getComponent();
        Manga manga = new Manga();
        manga.setId(101);
        component.getDataRepository().saveMangas(Collections.singletonList(manga));
        // Registered before the save is requested, so the event posted for it cannot be missed.
        component.getEventBus().register(this);

        component.getApplicationComponent().saveMangaReadingInfo(101, "Chapter 2", 4, "http://127.0.0.1/pages/101/2");

        // poll gives null after 30 seconds without an event, which the next assertion turns into a
        // failure.
        DownloadEvent event = events.poll(30, TimeUnit.SECONDS);
        assertNotNull(event);
        assertEquals("Chapter 2", event.chapterName);
        assertEquals("Chapter 2", component.getDataRepository().loadManga(101).getLastReadChapterName());
        assertEquals(4, component.getDataRepository().loadManga(101).getLastReadImageIndex());
    }
}
