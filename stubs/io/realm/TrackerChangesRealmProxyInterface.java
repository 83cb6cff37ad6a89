// Stands in for Realm (io.realm): the interface that Realm's annotation processor generates for
// the model TrackerChanges, with the accessors of its stored fields.
package io.realm;

public interface TrackerChangesRealmProxyInterface {
    String realmGet$actions();
    long realmGet$createdDate();
    String realmGet$data();
    int realmGet$hit();
    String realmGet$id();
    String realmGet$label();
    String realmGet$name();
    String realmGet$pkData();
    long realmGet$updatedDate();
    void realmSet$actions(String s);
    void realmSet$createdDate(long l);
    void realmSet$data(String s);
    void realmSet$hit(int i);
    void realmSet$id(String s);
    void realmSet$label(String s);
    void realmSet$name(String s);
    void realmSet$pkData(String s);
    void realmSet$updatedDate(long l);
}
