/*
 * Upgrades the Realm schema one version at a time: each block handles one source version and then
 * increments oldVersion. A database at version 0 passes through all four blocks in order, while
 * one at version 3 runs only the last. Besides adding fields and tables, the step from version 1
 * copies watch-later and recently read mangas into new TrackerChanges rows.
 */
package com.valmeria.mr.model;

import com.valmeria.mr.api.GetRecentResponse;
import com.google.gson.Gson;

import io.realm.FieldAttribute;
import io.realm.DynamicRealmObject;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmResults;
import io.realm.RealmSchema;

public class MangaRealmMigration implements RealmMigration {

    @Override
    public void migrate(io.realm.DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        if (oldVersion == 0) {
            // Adds the two counters that CheckSumJob compares against server chapter counts;
            // existing rows get 0.
            schema.get("Manga")
                    .addField("localNumChapter", long.class)
                    .addField("localCheckSumChapter", long.class);
            oldVersion++;
        }
        if (oldVersion == 1) {
            // Rows here hold a change name, an action string, the source row id in pkData and
            // optional JSON in data; label and hit are left at their defaults.
            schema.create("TrackerChanges")
                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("createdDate", long.class)
                    .addField("updatedDate", long.class)
                    .addField("name", String.class)
                    .addField("actions", String.class)
                    .addField("label", String.class)
                    .addField("data", String.class)
                    .addField("pkData", String.class)
                    .addField("hit", int.class);
            // Each watch-later manga yields one row whose id is favorite_ plus the manga id, for
            // example favorite_42 for id 42, with no data.
            RealmResults<DynamicRealmObject> datas = realm.where("Manga")
                    .equalTo("localWatchLater", true)
                    .findAll();
            for (int i = 0; i < datas.size(); i++) {
                DynamicRealmObject data = datas.get(i);
                int id = data.getInt("id");
                String trackerChangesId = String.valueOf(id);
                // createObject takes the primary key value directly, since an object of a
                // primary-keyed class cannot be created without one.
                DynamicRealmObject trackerChanges = realm.createObject("TrackerChanges", "favorite_" + trackerChangesId);
                long currentTime = System.currentTimeMillis();
                trackerChanges.setLong("createdDate", currentTime);
                trackerChanges.setLong("updatedDate", currentTime);
                trackerChanges.setString("name", "favorite");
                trackerChanges.setString("actions", "I");
                trackerChanges.setString("pkData", trackerChangesId);
            }

            // Each manga with a positive lastReadTime also yields a recent_ row, so manga 42, when
            // read and marked watch-later, gets both favorite_42 and recent_42; the different
            // prefixes keep their primary keys apart.
            datas = realm.where("Manga")
                    .greaterThan("lastReadTime", 0)
                    .findAll();
            Gson gson = new Gson();
            for (int i = 0; i < datas.size(); i++) {
                DynamicRealmObject data = datas.get(i);
                // The last-read chapter name, image index and time are packed into a
                // GetRecentResponse.Manga and stored as its Gson JSON in data.
                GetRecentResponse.Manga manga = GetRecentResponse.Manga.from(
                        data.getInt("id"),
                        data.getString("lastReadChapterName"),
                        data.getInt("lastReadImageIndex"),
                        data.getLong("lastReadTime"));
                String trackerChangesId = String.valueOf(data.getInt("id"));
                DynamicRealmObject trackerChanges = realm.createObject("TrackerChanges", "recent_" + trackerChangesId);
                long currentTime = System.currentTimeMillis();
                trackerChanges.setLong("createdDate", currentTime);
                trackerChanges.setLong("updatedDate", currentTime);
                trackerChanges.setString("name", "recent");
                trackerChanges.setString("actions", "I");
                trackerChanges.setString("pkData", trackerChangesId);
                trackerChanges.setString("data", gson.toJson(manga));
            }

            oldVersion++;
        }
        if (oldVersion == 2) {
            // Downloads is kept in a variable because DownloadsManga below links to it; url,
            // dataType, mangaId and chapterName are indexed for lookups.
            RealmObjectSchema downloads = schema.create("Downloads")
                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("title", String.class)
                    .addField("description", String.class)
                    .addField("url", String.class, FieldAttribute.INDEXED)
                    .addField("data", String.class)
                    .addField("dataType", String.class, FieldAttribute.INDEXED)
                    .addField("mangaId", int.class, FieldAttribute.INDEXED)
                    .addField("mangaName", String.class)
                    .addField("chapterName", String.class, FieldAttribute.INDEXED)
                    .addField("chapterImageUrl", String.class)
                    .addField("status", int.class)
                    .addField("lastmod", long.class)
                    .addField("total_bytes", int.class)
                    .addField("current_bytes", int.class)
                    .addField("deleted", boolean.class)
                    .addField("errorMsg", String.class)
                    .addField("numfailed", int.class)
                    .addField("priority", int.class);

            // DownloadsItem holds its downloadId as an indexed string field rather than a Realm
            // link; its deleted flag is what CleanUpDownloadsJob queries.
            schema.create("DownloadsItem")
                    .addField("id", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("downloadId", String.class, FieldAttribute.INDEXED)
                    .addField("url", String.class)
                    .addField("data", String.class)
                    .addField("status", int.class)
                    .addField("lastmod", long.class)
                    .addField("total_bytes", int.class)
                    .addField("current_bytes", int.class)
                    .addField("errorMsg", String.class)
                    .addField("numfailed", int.class)
                    .addField("deleted", boolean.class)
                    .addField("sourceId", int.class)
                    .addField("flags", int.class);

            // Each DownloadsManga links one Manga object and one Downloads object under an int
            // primary key.
            schema.create("DownloadsManga")
                    .addField("id", int.class, FieldAttribute.PRIMARY_KEY)
                    .addRealmObjectField("manga", schema.get("Manga"))
                    .addRealmObjectField("downloads", downloads)
                    .addField("deleted", boolean.class);
            oldVersion++;
        }

        if (oldVersion == 3L) {
            // Adds a simple table of string keys and string values.
            schema.create("Config")
                    .addField("key", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("value", String.class);
            oldVersion++;
        }
    }
}
