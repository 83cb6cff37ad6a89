package com.valmeria.mr.model;

import com.valmeria.mr.api.GetRecentResponse;
import com.google.gson.d;

import io.realm.FieldAttribute;
import io.realm.c;
import io.realm.q;
import io.realm.u;
import io.realm.w;
import io.realm.x;

public class MangaRealmMigration implements q {

    @Override
    public void a(io.realm.b_2 realm, long oldVersion, long newVersion) {
        x schema = realm.k();
        if (oldVersion == 0) {
            schema.a("Manga")
                    .a("localNumChapter", long.class)
                    .a("localCheckSumChapter", long.class);
            oldVersion++;
        }
        if (oldVersion == 1) {
            schema.b("TrackerChanges")
                    .a("id", String.class, FieldAttribute.PRIMARY_KEY)
                    .a("createdDate", long.class)
                    .a("updatedDate", long.class)
                    .a("name", String.class)
                    .a("actions", String.class)
                    .a("label", String.class)
                    .a("data", String.class)
                    .a("pkData", String.class)
                    .a("hit", int.class);
            w<c> datas = realm.a("Manga")
                    .a("localWatchLater", true)
                    .f();
            for (int i = 0; i < datas.size(); i++) {
                c data = datas.get(i);
                int id = data.a("id");
                String trackerChangesId = String.valueOf(id);
                c trackerChanges = realm.a("TrackerChanges", "favorite_" + trackerChangesId);
                long currentTime = System.currentTimeMillis();
                trackerChanges.a("createdDate", currentTime);
                trackerChanges.a("updatedDate", currentTime);
                trackerChanges.a("name", "favorite");
                trackerChanges.a("actions", "I");
                trackerChanges.a("pkData", trackerChangesId);
            }

            datas = realm.a("Manga")
                    .a("lastReadTime", 0)
                    .f();
            d gson = new d();
            for (int i = 0; i < datas.size(); i++) {
                c data = datas.get(i);
                GetRecentResponse.Manga manga = GetRecentResponse.Manga.from(
                        data.a("id"),
                        data.c("lastReadChapterName"),
                        data.a("lastReadImageIndex"),
                        data.b("lastReadTime"));
                String trackerChangesId = String.valueOf(data.a("id"));
                c trackerChanges = realm.a("TrackerChanges", "recent_" + trackerChangesId);
                long currentTime = System.currentTimeMillis();
                trackerChanges.a("createdDate", currentTime);
                trackerChanges.a("updatedDate", currentTime);
                trackerChanges.a("name", "recent");
                trackerChanges.a("actions", "I");
                trackerChanges.a("pkData", trackerChangesId);
                trackerChanges.a("data", gson.a(manga));
            }

            oldVersion++;
        }
        if (oldVersion == 2) {
            u downloads = schema.b("Downloads")
                    .a("id", String.class, FieldAttribute.PRIMARY_KEY)
                    .a("title", String.class)
                    .a("description", String.class)
                    .a("url", String.class, FieldAttribute.INDEXED)
                    .a("data", String.class)
                    .a("dataType", String.class, FieldAttribute.INDEXED)
                    .a("mangaId", int.class, FieldAttribute.INDEXED)
                    .a("mangaName", String.class)
                    .a("chapterName", String.class, FieldAttribute.INDEXED)
                    .a("chapterImageUrl", String.class)
                    .a("status", int.class)
                    .a("lastmod", long.class)
                    .a("total_bytes", int.class)
                    .a("current_bytes", int.class)
                    .a("deleted", boolean.class)
                    .a("errorMsg", String.class)
                    .a("numfailed", int.class)
                    .a("priority", int.class);

            schema.b("DownloadsItem")
                    .a("id", String.class, FieldAttribute.PRIMARY_KEY)
                    .a("downloadId", String.class, FieldAttribute.INDEXED)
                    .a("url", String.class)
                    .a("data", String.class)
                    .a("status", int.class)
                    .a("lastmod", long.class)
                    .a("total_bytes", int.class)
                    .a("current_bytes", int.class)
                    .a("errorMsg", String.class)
                    .a("numfailed", int.class)
                    .a("deleted", boolean.class)
                    .a("sourceId", int.class)
                    .a("flags", int.class);

            schema.b("DownloadsManga")
                    .a("id", int.class, FieldAttribute.PRIMARY_KEY)
                    .a("manga", schema.a("Manga"))
                    .a("downloads", downloads)
                    .a("deleted", boolean.class);
            oldVersion++;
        }

        if (oldVersion == 3L) {
            schema.b("Config")
                    .a("key", String.class, FieldAttribute.PRIMARY_KEY)
                    .a("value", String.class);
            oldVersion++;
        }
    }
}
