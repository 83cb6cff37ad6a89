// Stands in for Realm (io.realm.OrderedRealmCollection): an ordered collection of managed objects.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
    void deleteFromRealm(int location);
}
