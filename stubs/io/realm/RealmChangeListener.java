// Stands in for Realm (io.realm.RealmChangeListener): told when the data it listens to changed.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
