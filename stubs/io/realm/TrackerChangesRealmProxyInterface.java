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
    void realmSet$actions(String actions);
    void realmSet$createdDate(long createdDate);
    void realmSet$data(String data);
    void realmSet$hit(int hit);
    void realmSet$id(String id);
    void realmSet$label(String label);
    void realmSet$name(String name);
    void realmSet$pkData(String pkData);
    void realmSet$updatedDate(long updatedDate);
}
