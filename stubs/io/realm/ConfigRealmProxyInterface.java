// Stands in for Realm (io.realm): the interface that Realm's annotation processor generates for
// the model Config, with the accessors of its stored fields.
package io.realm;

public interface ConfigRealmProxyInterface {
    String realmGet$key();
    String realmGet$value();
    void realmSet$key(String key);
    void realmSet$value(String value);
}
