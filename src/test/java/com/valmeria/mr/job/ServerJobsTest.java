/*
 * Each test queues one server job through the component's application component. It then blocks
 * for up to 30 seconds on a queue that the three @Subscribe methods fill with ChaptersResult,
 * PagesResult and AuthResult events. The result is checked against the server's data set and
 * against what the job saved to the data repository or the preferences. Expected URLs are built
 * from the port the server reports through getPort.
 */
package com.valmeria.mr.job;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valmeria.mr.App;
import com.valmeria.mr.api.vo.AuthBody;
import com.valmeria.mr.di.AppComponent;
import com.valmeria.mr.event.AuthResult;
import com.valmeria.mr.event.ChaptersResult;
import com.valmeria.mr.event.PagesResult;
import com.valmeria.mr.exception.NetworkException;
import com.valmeria.mr.vo.Manga;

import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The server's jobs, queued as the screens queue them through MangaController, against the
 * stand-in server and its data set (stubs/stubserver/data).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    private static StubServer server;
    /**
     * Thread-safe, so results delivered off the test thread reach each test's poll; every test
     * instance gets a new queue.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private AppComponent component;

    /** Runs before Robolectric creates App, so the remote config reads the server's port. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @Before
    public void listen() {
        component = ((App) RuntimeEnvironment.getApplication()).getComponent();
        // Registered before any job is queued, so no result can be posted before the test listens.
        component.getEventBus().register(this);
    }

    @Subscribe
    public void onEvent(ChaptersResult event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(PagesResult event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(AuthResult event) {
        events.add(event);
    }

    @Test
    public void getsAMangasChapters() throws Exception {
        // The manga is in the store as the catalogue left it.
        Manga manga = new Manga();
        manga.setId(101);
        manga.setSourceId(1);
        component.getDataRepository().saveMangas(Collections.singletonList(manga));

        // The arguments are the source id and then the manga id, matching the stored manga's
        // source 1 and id 101.
        component.getApplicationComponent().refreshManga(1, 101);

        ChaptersResult result = (ChaptersResult) events.poll(30, TimeUnit.SECONDS);
        assertNotNull(result);
        // The error is used as the assertion message, so a failure shows why the job failed.
        assertTrue(String.valueOf(result.error), result.success);
        assertEquals("Ada Line", result.manga.getAuthor());
        assertEquals(3, result.chapters.size());
        // Chapters come back newest first: index 0 is Chapter 3, and index 2 is chapter 1, whose
        // id is its page-list URL.
        assertEquals("Chapter 3", result.chapters.get(0).getName());
        assertEquals(base() + "/pages/101/1", result.chapters.get(2).getId());
        assertEquals(3, component.getDataRepository().loadChapters(101).size());
    }

    @Test
    public void reportsAMangaTheServerLacksAsAnError() throws Exception {
        // The server has no manga 101 under source 2, so the result fails with a NetworkException
        // carrying HTTP status 404.
        component.getApplicationComponent().refreshManga(2, 101);

        ChaptersResult result = (ChaptersResult) events.poll(30, TimeUnit.SECONDS);
        assertNotNull(result);
        assertFalse(result.success);
        assertEquals(404, ((NetworkException) result.error).getStatusCode());
    }

    @Test
    public void getsAChaptersPages() throws Exception {
        String chapterUrl = base() + "/pages/102/2";

        // With true as the first argument the result reports saved, and the stored pages keep the
        // chapter URL they were loaded from.
        component.getApplicationComponent().loadMangaPages(true, 102, "Chapter 2", chapterUrl);

        PagesResult result = (PagesResult) events.poll(30, TimeUnit.SECONDS);
        assertNotNull(result);
        assertNotNull(String.valueOf(result.error), result.pages);
        assertTrue(result.saved);
        // Chapter 2 of manga 102 has four images on the server, numbered from 1, each under the
        // server's base URL.
        assertArrayEquals(new String[] {base() + "/img/102/2/1.png", base() + "/img/102/2/2.png",
                base() + "/img/102/2/3.png", base() + "/img/102/2/4.png"}, result.pages.getImageUrls());
        assertEquals(chapterUrl, component.getDataRepository().loadPages(102, "Chapter 2").getChapterImageUrl());
    }

    @Test
    public void getsAnAccount() throws Exception {
        AuthBody body = new AuthBody();
        body.socialType = AuthBody.SocialType.Google;
        body.socialId = "stub-user-1";
        body.socialDisplayName = "Test User";

        component.getApplicationComponent().authenticate(body);

        AuthResult result = (AuthResult) events.poll(30, TimeUnit.SECONDS);
        assertNotNull(result);
        assertTrue(String.valueOf(result.error), result.success);
        // 1001 is the account id the server returns for stub-user-1, and the job also writes the
        // sign-in to the preferences.
        assertEquals(Integer.valueOf(1001), result.body.id_otaku);
        assertTrue(component.getPreferences().isSignedIn());
        assertEquals(Integer.valueOf(1001), component.getPreferences().getAuthInfo().id_otaku);
    }

    private static String base() {
        return "http://127.0.0.1:" + server.getPort();
    }
}
