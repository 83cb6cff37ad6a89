// Stands in for Realm (io.realm.RealmModel): the interface of every Realm model.
package io.realm;

public interface RealmModel {
}
