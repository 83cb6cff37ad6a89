/*
 * Realm-stored chapter entry holding an id, a name, the owning manga's id and a local ordering
 * number. Getters and setters pass through the realmGet$/realmSet$ accessors, which a Realm proxy
 * subclass overrides so that managed instances read and write the database rather than these
 * fields.
 */
package com.valmeria.mr.vo;

import android.text.TextUtils;

import io.realm.RealmObject;
import io.realm.ChapterRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class Chapter extends RealmObject implements ChapterRealmProxyInterface {

    private String id;

    private String name;

    private int mangaId;

    private int localOrder;

    /**
     * The instanceof check is true only when this object is a Realm-generated proxy, so a plain
     * new Chapter() skips the context injection.
     */
    public Chapter() {
        // lets a Realm proxy set up its object context
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Copies all four fields through the public accessors, so copying a managed chapter reads its
     * stored values into a new object.
     */
    public Chapter(Chapter other) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setMangaId(other.getMangaId());
        setName(other.getName());
        setId(other.getId());
        setLocalOrder(other.getLocalOrder());
    }

    @Override
    public boolean equals(Object other) {
        // Also returns false for null, since null instanceof Chapter is false.
        if (!(other instanceof Chapter)) {
            return false;
        }
        Chapter that = (Chapter) other;
        // Equality uses only id and name, so mangaId and localOrder are ignored. TextUtils.equals
        // treats two nulls as equal, so two chapters with null id and null name compare equal.
        return TextUtils.equals(realmGet$id(), that.getId())
                && TextUtils.equals(realmGet$name(), that.getName());
    }

    public String getId() {
        return realmGet$id();
    }

    public int getLocalOrder() {
        return realmGet$localOrder();
    }

    public int getMangaId() {
        return realmGet$mangaId();
    }

    public String getName() {
        return realmGet$name();
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public int realmGet$localOrder() {
        return localOrder;
    }

    @Override
    public int realmGet$mangaId() {
        return mangaId;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$localOrder(int localOrder) {
        this.localOrder = localOrder;
    }

    @Override
    public void realmSet$mangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public void setLocalOrder(int localOrder) {
        realmSet$localOrder(localOrder);
    }

    public void setMangaId(int mangaId) {
        realmSet$mangaId(mangaId);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

}
