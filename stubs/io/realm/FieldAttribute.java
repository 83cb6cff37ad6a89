// Stands in for Realm (io.realm.FieldAttribute): attributes of a field added by a migration.
package io.realm;

public enum FieldAttribute {
    INDEXED,
    PRIMARY_KEY
}
