// Stands in for Realm (io.realm.internal.RealmObjectProxy): implemented by the classes that Realm
// generates for managed objects. The stand-in generates none, so no model is one.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
