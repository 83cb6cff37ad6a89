/*
 * Exercises MangaModel from the App's component against its Realm. Sources, mangas, chapters,
 * reading info and the watch-later flag are saved, then read back through the load methods and the
 * filters of queryMangas. The live RealmResults are read only after the main looper is idled, and
 * the Realm opened for them is closed before the reset at the end. The second test checks that a
 * MangaResponse without a chapter list updates the manga's fields and deletes no stored chapter.
 */
package com.valmeria.mr.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valmeria.mr.App;
import com.valmeria.mr.api.MangaResponse;
import com.valmeria.mr.vo.Chapter;
import com.valmeria.mr.vo.Manga;
import com.valmeria.mr.vo.Source;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * MangaModel on the Realm that App configures: what the jobs save is what the screens query back.
 */
@RunWith(RobolectricTestRunner.class)
public class MangaModelTest {
    private final MangaModel model = ((App) RuntimeEnvironment.getApplication()).getComponent().getDataRepository();

    @Test
    public void savesAndQueriesSourcesMangasChaptersAndReadingInfo() {
        // Saved in reverse order, yet loaded with source 1 (order 1) first. Its null cats string
        // saves without error, while "A,B" splits into two names.
        model.saveSources(Arrays.asList(source(2, "Second", "A,B"), source(1, "First", null)));
        List<Source> sources = model.loadSources();
        assertEquals(1, sources.get(0).getId());
        assertArrayEquals(new String[] {"A", "B"}, sources.get(1).getCatNames());

        model.saveMangas(Arrays.asList(manga(101, 1), manga(201, 2)));
        MangaResponse response = new MangaResponse();
        response.author = "Ada Line";
        response.categories = "0,1";
        response.chapters = Arrays.asList(chapter("u2", "Chapter 2"), chapter("u1", "Chapter 1"));
        // saveChapters returns true here and fills response._updatedManga with the manga as
        // updated, author included.
        assertTrue(model.saveChapters(101, response, true));
        assertEquals("Ada Line", response._updatedManga.getAuthor());
        ArrayList<Chapter> chapters = model.loadChapters(101);
        assertEquals(2, chapters.size());
        // The response's order is kept: Chapter 2, given first, loads first and u1 last, and the
        // manga's local chapter count becomes 2.
        assertEquals("Chapter 2", chapters.get(0).getName());
        assertEquals("u1", chapters.get(1).getId());
        assertEquals(2, model.loadManga(101).getLocalNumChapter());

        // Reading info for manga 101: chapter name, image index 3, chapter id u1 and a read time
        // of 1000.
        model.saveReadingInfo(101, "Chapter 1", 3, "u1", 1000L);
        model.saveWatchLater(201, true);
        Realm realm = Realm.getDefaultInstance();
        // The boolean flags select mangas with reading info or watch-later ones, and the call with
        // 1 and "ada" finds exactly one manga by the author saved above.
        RealmResults<Manga> reading = model.queryMangas(realm, 0, true, false, null, null, -1);
        RealmResults<Manga> watchLater = model.queryMangas(realm, 0, false, true, null, null, -1);
        RealmResults<Manga> search = model.queryMangas(realm, 1, false, false, null, "ada", -1);
        // The results are read only after the main looper has been idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(101, reading.get(0).getId());
        assertEquals(201, watchLater.get(0).getId());
        assertEquals(1, search.size());
        realm.close();

        // Sign-out clears both through a loop over live results.
        model.resetWatchLaterAndReadingInfo();
        // After the reset the chapter name is the empty string, not null, and the read time is 0.
        assertEquals("", model.loadManga(101).getLastReadChapterName());
        assertEquals(0, model.loadManga(101).getLastReadTime());
        assertFalse(model.loadManga(201).isLocalWatchLater());
    }

    /** An answer without chapters still saves the manga's fields and keeps the stored chapters. */
    @Test
    public void answerWithoutChaptersKeepsStoredChapters() {
        model.saveMangas(Arrays.asList(manga(101, 1)));
        MangaResponse response = new MangaResponse();
        response.chapters = Arrays.asList(chapter("u1", "Chapter 1"));
        // Stores chapter u1 as the one the answer without chapters must leave in place.
        assertTrue(model.saveChapters(101, response, true));

        MangaResponse empty = new MangaResponse();
        empty.author = "Ada Line";
        // empty.chapters is left unset, yet saveChapters still returns true and saves the author.
        assertTrue(model.saveChapters(101, empty, true));
        assertEquals("Ada Line", model.loadManga(101).getAuthor());
        assertEquals(1, model.loadChapters(101).size());
    }

    private static Source source(int id, String name, String cats) {
        Source source = new Source();
        source.setId(id);
        source.setName(name);
        source.setOrder(id);
        source.setCats(cats);
        return source;
    }

    private static Manga manga(int id, int sourceId) {
        Manga manga = new Manga();
        manga.setId(id);
        manga.setSourceId(sourceId);
        manga.setName("Manga " + id);
        return manga;
    }

    private static MangaResponse.Chapter chapter(String id, String name) {
        MangaResponse.Chapter chapter = new MangaResponse.Chapter();
        chapter.id = id;
        chapter.name = name;
        return chapter;
    }
}
