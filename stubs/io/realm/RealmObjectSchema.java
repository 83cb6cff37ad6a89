// Stands in for Realm (io.realm.RealmObjectSchema): adds fields to a class of the store; rows
// that lack a new field get its default value.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RealmObjectSchema {
    private final DynamicRealm realm;
    private final String className;

    RealmObjectSchema(DynamicRealm realm, String className) {
        this.realm = realm;
        this.className = className;
        realm.writable().create(className);
    }

    /**
     * An existing field name is not refused, unlike Realm's IllegalArgumentException; its default
     * is replaced.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        return add(fieldName, RealmStore.defaultValue(fieldType),
                Arrays.asList(attributes).contains(FieldAttribute.PRIMARY_KEY));
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        // objectSchema is ignored; Realm links the field to that class.
        return add(fieldName, null, false);
    }

    private RealmObjectSchema add(String fieldName, Object value, boolean primaryKey) {
        RealmStore.Table table = realm.writable().get(className);
        table.defaults.put(fieldName, value);
        if (primaryKey) {
            table.primaryKey = fieldName;
        }
        for (Map.Entry<Long, Map<String, Object>> entry : new ArrayList<>(table.rows.entrySet())) {
            if (!entry.getValue().containsKey(fieldName)) {
                Map<String, Object> row = new HashMap<>(entry.getValue());
                row.put(fieldName, value);
                realm.replace(table, entry.getKey(), row);
            }
        }
        return this;
    }
}
