// Stands in for Realm (io.realm.DynamicRealm): the store by class and field names, as a
// migration sees it.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class DynamicRealm extends BaseRealm {
    DynamicRealm(RealmConfiguration configuration, RealmStore store) {
        super(configuration, store);
    }

    public RealmSchema getSchema() {
        return new RealmSchema(this);
    }

    public RealmQuery<DynamicRealmObject> where(String className) {
        return new RealmQuery<>(this, DynamicRealmObject.class, className);
    }

    public DynamicRealmObject createObject(String className, Object primaryKeyValue) {
        RealmStore.Table table = writable().create(className);
        Map<String, Object> row = new HashMap<>(table.defaults);
        row.put(table.primaryKey, primaryKeyValue);
        return new DynamicRealmObject(this, className, insert(table, row, false));
    }

    @Override
    <E> E element(Class<E> type, String table, long rowId) {
        return type.cast(new DynamicRealmObject(this, table, rowId));
    }
}
