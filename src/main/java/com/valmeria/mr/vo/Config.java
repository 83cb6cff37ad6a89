/*
 * Realm-stored key-value setting whose key is the primary key, so each key maps to at most one
 * stored row. Accessors route through realmGet$/realmSet$ like the other value objects.
 */
package com.valmeria.mr.vo;

import io.realm.RealmObject;
import io.realm.ConfigRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class Config extends RealmObject implements ConfigRealmProxyInterface {

    /**
     * Key string under which the more-settings value is stored.
     */
    public static final String KEY_MORE_SETTINGS = "more_settings";

    @PrimaryKey
    private String key;

    private String value;

    public Config() {
        // lets a Realm proxy set up its object context
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Writes through realmSet$ directly rather than the public setters, which has the same effect
     * because the setters only delegate.
     */
    public Config(String key, String value) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$key(key);
        realmSet$value(value);
    }

    /**
     * The copy carries the same primary key as the source.
     */
    public Config(Config other) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setKey(other.getKey());
        setValue(other.getValue());
    }

    public String getKey() {
        return realmGet$key();
    }

    public String getValue() {
        return realmGet$value();
    }

    @Override
    public String realmGet$key() {
        return key;
    }

    @Override
    public String realmGet$value() {
        return value;
    }

    public void realmSet$key(String key) {
        this.key = key;
    }

    @Override
    public void realmSet$value(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        realmSet$key(key);
    }

    public void setValue(String value) {
        realmSet$value(value);
    }
}
