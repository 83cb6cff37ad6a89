// Stands in for Realm (io.realm.RealmResults): live results. size() and get() re-run the query
// whenever the data changed, so a loop such as "while (results.size() > 0)" sees rows leave.
// Change listeners are called on the looper of the thread that added them, after commits that
// change the results (and once when async results have loaded).
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    private final RealmQuery<E> query;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();
    private Handler handler;
    private boolean loaded;
    private List<Map<String, Object>> reported;
    private RealmStore.Tables cachedTables;
    private long cachedVersion;
    private List<Long> cachedRows;

    RealmResults(RealmQuery<E> query, boolean loaded) {
        this.query = new RealmQuery<>(query);
        this.loaded = loaded;
        if (!loaded) {
            handler = new Handler(Looper.myLooper());
            handler.post(() -> {
                this.loaded = true;
                report();
            });
        }
    }

    @Override
    public E get(int location) {
        return query.realm.element(query.type, query.table, rows().get(location));
    }

    @Override
    public int size() {
        return rows().size();
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(this, query);
    }

    public boolean deleteAllFromRealm() {
        RealmStore.Table table = query.realm.writable().get(query.table);
        List<Long> rows = new ArrayList<>(rows());
        for (Long rowId : rows) {
            query.realm.remove(table, rowId);
        }
        return !rows.isEmpty();
    }

    @Override
    public void deleteFromRealm(int location) {
        RealmStore.Table table = query.realm.writable().get(query.table);
        query.realm.remove(table, rows().get(location));
    }

    /**
     * A null or repeated listener is kept, and a repeat is called twice; Realm rejects null and
     * adds each listener once.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (handler == null) {
            handler = new Handler(Looper.myLooper());
        }
        if (loaded && reported == null) {
            reported = snapshot();
        }
        if (listeners.isEmpty()) {
            query.realm.store.listen(this);
        }
        listeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            query.realm.store.unlisten(this);
        }
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        query.realm.store.unlisten(this);
    }

    BaseRealm realm() {
        return query.realm;
    }

    /** Called by the store after a commit, on the committing thread. */
    void changed() {
        handler.post(this::report);
    }

    private void report() {
        if (query.realm.isClosed() || !loaded) {
            return;
        }
        List<Map<String, Object>> now = snapshot();
        if (now.equals(reported)) {
            return;
        }
        reported = now;
        for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
            listener.onChange(this);
        }
    }

    /**
     * Links compare by table and row id, so a change only in a linked object calls no listener,
     * unlike Realm.
     */
    private List<Map<String, Object>> snapshot() {
        List<Map<String, Object>> rows = new ArrayList<>();
        RealmStore.Table table = query.realm.tables().get(query.table);
        for (Long rowId : rows()) {
            rows.add(table.rows.get(rowId));
        }
        return rows;
    }

    /** The ids of the rows, found again when the tables changed since the last look. */
    List<Long> rows() {
        if (!loaded) {
            return Collections.emptyList();
        }
        RealmStore.Tables tables = query.realm.read();
        if (tables != cachedTables || tables.version != cachedVersion) {
            cachedRows = query.rows(tables);
            cachedTables = tables;
            cachedVersion = tables.version;
        }
        return cachedRows;
    }
}
