// Stands in for Realm (io.realm.Case): whether a string condition minds case.
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
