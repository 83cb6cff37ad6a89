// Stands in for Realm (io.realm.RealmObject): the base of the models. An object handed out by a
// query is managed: it remembers its Realm, its row and the row's values as handed out.
package io.realm;

import java.util.Map;

public abstract class RealmObject implements RealmModel {
    transient Realm realm;
    transient long rowId;
    transient Map<String, Object> row;

    public final void deleteFromRealm() {
        realm.delete(this);
    }
}
