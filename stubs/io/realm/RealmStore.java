// Stands in for Realm (io.realm): the in-process store behind the stand-in. One store per Realm
// file path, holding tables of rows (field name -> value maps) for the life of the process.
package io.realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();

    final ReentrantLock writeLock = new ReentrantLock();
    private final AtomicLong lastRowId = new AtomicLong();
    private final List<RealmResults<?>> listening = new ArrayList<>();
    volatile Tables committed = new Tables();
    private long schemaVersion;

    /** Opens the store of this configuration, migrating it when the schema version rose. */
    static RealmStore open(RealmConfiguration configuration) {
        synchronized (STORES) {
            RealmStore store = STORES.get(configuration.path);
            if (store == null) {
                store = new RealmStore();
                store.schemaVersion = configuration.schemaVersion;
                STORES.put(configuration.path, store);
            } else if (store.schemaVersion < configuration.schemaVersion) {
                DynamicRealm realm = new DynamicRealm(configuration, store);
                realm.beginTransaction();
                // A null migration fails with NullPointerException here; Realm throws
                // RealmMigrationNeededException.
                configuration.migration.migrate(realm, store.schemaVersion, configuration.schemaVersion);
                realm.commitTransaction();
                realm.close();
                store.schemaVersion = configuration.schemaVersion;
            }
            return store;
        }
    }

    long nextRowId() {
        return lastRowId.incrementAndGet();
    }

    /** Publishes the tables of a finished write transaction and tells the listening results. */
    void commit(Tables tables) {
        committed = tables;
        synchronized (listening) {
            for (RealmResults<?> results : listening) {
                results.changed();
            }
        }
    }

    void listen(RealmResults<?> results) {
        synchronized (listening) {
            listening.add(results);
        }
    }

    void unlisten(RealmResults<?> results) {
        synchronized (listening) {
            listening.removeIf(listened -> listened == results);
        }
    }

    void unlisten(BaseRealm realm) {
        synchronized (listening) {
            listening.removeIf(results -> results.realm() == realm);
        }
    }

    static Object defaultValue(Class<?> type) {
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        if (type == boolean.class) return false;
        return null;
    }

    /** One version of all tables: the committed one, or a write transaction's own copy. */
    static final class Tables {
        final Map<String, Table> tables = new HashMap<>();
        long version;

        Table get(String name) {
            return tables.get(name);
        }

        Table create(String name) {
            Table table = tables.get(name);
            if (table == null) {
                table = new Table(name);
                tables.put(name, table);
            }
            return table;
        }

        Tables copy() {
            Tables copy = new Tables();
            for (Table table : tables.values()) {
                copy.tables.put(table.name, table.copy());
            }
            copy.version = version;
            return copy;
        }
    }

    /** Rows by row id; a row map is never changed once stored, an update stores a new one. */
    static final class Table {
        final String name;
        String primaryKey;
        final Map<String, Object> defaults = new LinkedHashMap<>();
        final LinkedHashMap<Long, Map<String, Object>> rows = new LinkedHashMap<>();
        final Map<Object, Long> keys = new HashMap<>();

        Table(String name) {
            this.name = name;
        }

        Table copy() {
            Table copy = new Table(name);
            copy.primaryKey = primaryKey;
            copy.defaults.putAll(defaults);
            copy.rows.putAll(rows);
            copy.keys.putAll(keys);
            return copy;
        }
    }

    /** The stored value of a field that links to an object of another table. */
    static final class Link {
        final String table;
        final long rowId;

        Link(String table, long rowId) {
            this.table = table;
            this.rowId = rowId;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Link && ((Link) other).rowId == rowId && ((Link) other).table.equals(table);
        }

        @Override
        public int hashCode() {
            return Objects.hash(table, rowId);
        }
    }
}
