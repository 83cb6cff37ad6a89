// Stands in for Realm (io.realm): the interface that Realm's annotation processor generates for
// the model Pages. This model keeps plain fields (Lombok accessors), so it declares no accessors.
package io.realm;

public interface PagesRealmProxyInterface {
}
