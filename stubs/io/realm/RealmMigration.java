// Stands in for Realm (io.realm.RealmMigration): run when a Realm is opened with a higher schema
// version than its store has.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
