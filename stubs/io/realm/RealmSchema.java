// Stands in for Realm (io.realm.RealmSchema): the classes of a store, as a migration changes them.
package io.realm;

public class RealmSchema {
    private final DynamicRealm realm;

    RealmSchema(DynamicRealm realm) {
        this.realm = realm;
    }

    /** The stand-in makes tables as they are first written, so a model class may have none yet. */
    public RealmObjectSchema get(String className) {
        // Never null here; Realm gives null for a class it lacks.
        return new RealmObjectSchema(realm, className);
    }

    public RealmObjectSchema create(String className) {
        return new RealmObjectSchema(realm, className);
    }
}
