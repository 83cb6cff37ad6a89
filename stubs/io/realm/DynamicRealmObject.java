// Stands in for Realm (io.realm.DynamicRealmObject): a row read and written by field name.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class DynamicRealmObject {
    private final DynamicRealm realm;
    private final String table;
    private final long rowId;

    DynamicRealmObject(DynamicRealm realm, String table, long rowId) {
        this.realm = realm;
        this.table = table;
        this.rowId = rowId;
    }

    /**
     * A field name the row lacks gives null here, or a NullPointerException for numbers; Realm
     * throws IllegalArgumentException.
     */
    public int getInt(String fieldName) {
        return ((Number) row().get(fieldName)).intValue();
    }

    public long getLong(String fieldName) {
        return ((Number) row().get(fieldName)).longValue();
    }

    public String getString(String fieldName) {
        return (String) row().get(fieldName);
    }

    public void setLong(String fieldName, long value) {
        set(fieldName, value);
    }

    public void setString(String fieldName, String value) {
        set(fieldName, value);
    }

    private Map<String, Object> row() {
        return realm.tables().get(table).rows.get(rowId);
    }

    private void set(String fieldName, Object value) {
        RealmStore.Table rows = realm.writable().get(table);
        Map<String, Object> row = new HashMap<>(rows.rows.get(rowId));
        row.put(fieldName, value);
        realm.replace(rows, rowId, row);
    }
}
