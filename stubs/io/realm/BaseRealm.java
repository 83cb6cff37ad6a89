// Stands in for Realm (io.realm): what Realm and DynamicRealm share, the write transactions over
// the in-process store. A write transaction works on its own copy of the tables, which
// commitTransaction publishes and cancelTransaction drops; one runs at a time per store.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.Map;

public abstract class BaseRealm implements Closeable {
    static Context applicationContext;

    final RealmConfiguration configuration;
    final RealmStore store;
    RealmStore.Tables writing;
    private boolean closed;

    BaseRealm(RealmConfiguration configuration, RealmStore store) {
        this.configuration = configuration;
        this.store = store;
    }

    /**
     * A closed instance is not refused here, unlike Realm, which throws IllegalStateException.
     */
    public void beginTransaction() {
        if (writing != null) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        store.writeLock.lock();
        writing = store.committed.copy();
    }

    public void commitTransaction() {
        flush();
        store.commit(writing);
        endTransaction();
    }

    public void cancelTransaction() {
        endTransaction();
    }

    void endTransaction() {
        writing = null;
        store.writeLock.unlock();
    }

    public boolean isInTransaction() {
        return writing != null;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        if (writing != null) {
            cancelTransaction();
        }
        closed = true;
        store.unlisten(this);
    }

    /** The tables this instance sees now. */
    RealmStore.Tables tables() {
        return writing != null ? writing : store.committed;
    }

    /** The tables for a query to read: pending changes of managed objects are written first. */
    RealmStore.Tables read() {
        if (writing != null) {
            flush();
        }
        return tables();
    }

    /** The tables for a write; writes need a write transaction, as in Realm. */
    RealmStore.Tables writable() {
        if (writing == null) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
        flush();
        return writing;
    }

    /** Writes back the changes made to managed objects during the write transaction. */
    void flush() {
    }

    /** The element that results and queries hand out for a row. */
    abstract <E> E element(Class<E> type, String table, long rowId);

    /** Stores a row, in place of the row with the same primary key when update is true. */
    long insert(RealmStore.Table table, Map<String, Object> row, boolean update) {
        Long rowId = table.primaryKey == null ? null : table.keys.get(row.get(table.primaryKey));
        if (rowId != null && !update) {
            throw new IllegalArgumentException("Primary key value already exists: " + row.get(table.primaryKey));
        }
        if (rowId == null) {
            rowId = store.nextRowId();
        }
        replace(table, rowId, row);
        return rowId;
    }

    void replace(RealmStore.Table table, long rowId, Map<String, Object> row) {
        table.rows.put(rowId, row);
        if (table.primaryKey != null) {
            table.keys.put(row.get(table.primaryKey), rowId);
        }
        writing.version++;
    }

    void remove(RealmStore.Table table, long rowId) {
        Map<String, Object> row = table.rows.remove(rowId);
        if (row != null && table.primaryKey != null) {
            table.keys.remove(row.get(table.primaryKey));
        }
        writing.version++;
    }
}
