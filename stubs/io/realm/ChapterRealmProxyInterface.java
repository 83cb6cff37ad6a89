// Stands in for Realm (io.realm): the interface that Realm's annotation processor generates for
// the model Chapter, with the accessors of its stored fields.
package io.realm;

public interface ChapterRealmProxyInterface {
    String realmGet$id();
    int realmGet$localOrder();
    int realmGet$mangaId();
    String realmGet$name();
    void realmSet$id(String id);
    void realmSet$localOrder(int localOrder);
    void realmSet$mangaId(int mangaId);
    void realmSet$name(String name);
}
