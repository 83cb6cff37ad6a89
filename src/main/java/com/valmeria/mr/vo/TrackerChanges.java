/*
 * A Realm-persisted record of a tracked change, keyed by a string id. It carries creation and
 * update times, a name, an action code, a label, a data payload, a pkData string and a hit count.
 * The action constants are single-letter codes for delete, insert and update. The type constants
 * name favorite and recent records and requests to fetch them, and no field is assigned them here.
 * Every public getter and setter goes through the matching realmGet$ or realmSet$ accessor, which
 * a Realm proxy subclass can override to use stored values.
 */
package com.valmeria.mr.vo;

import io.realm.RealmObject;
import io.realm.TrackerChangesRealmProxyInterface;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class TrackerChanges extends RealmObject implements TrackerChangesRealmProxyInterface {
    public static final String ACTION_DELETE = "D";

    public static final String ACTION_INSERT = "I";

    public static final String ACTION_UPDATE = "U";

    public static final String TYPE_FAVORITE = "favorite";

    public static final String TYPE_RECENT = "recent";

    public static final String TYPE_GET_FAVORITE_REQUEST = "get_favorite_request";

    public static final String TYPE_GET_RECENT_REQUEST = "get_recent_request";

    /**
     * As the primary key, each id identifies at most one stored object. An object built with the
     * copy constructor keeps the source's id, so saving it refers to the same record.
     */
    @PrimaryKey
    private String id;

    private long createdDate;

    private long updatedDate;

    private String name;

    private String actions;

    private String label;

    private String data;

    private String pkData;

    private int hit;

    public TrackerChanges() {
        // Realm proxies need their object context set up on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Copies all nine fields from the source through the public setters, so on a proxy the values
     * go through its accessors. Context injection runs first, as in the no-argument constructor. A
     * null source throws NullPointerException at the first getter.
     */
    public TrackerChanges(TrackerChanges changes) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setId(changes.getId());
        setCreatedDate(changes.getCreatedDate());
        setUpdatedDate(changes.getUpdatedDate());
        setName(changes.getName());
        setActions(changes.getActions());
        setLabel(changes.getLabel());
        setData(changes.getData());
        setPkData(changes.getPkData());
        setHit(changes.getHit());
    }

    /**
     * Getters read through realmGet$ rather than the field directly, so a proxy subclass can
     * supply the stored value.
     */
    public String getActions() {
        return realmGet$actions();
    }

    public long getCreatedDate() {
        return realmGet$createdDate();
    }

    public String getData() {
        return realmGet$data();
    }

    public int getHit() {
        return realmGet$hit();
    }

    public String getId() {
        return realmGet$id();
    }

    public String getLabel() {
        return realmGet$label();
    }

    public String getName() {
        return realmGet$name();
    }

    public String getPkData() {
        return realmGet$pkData();
    }

    public long getUpdatedDate() {
        return realmGet$updatedDate();
    }

    /**
     * These accessors implement TrackerChangesRealmProxyInterface. In this class they only read
     * and write the plain fields.
     */
    @Override
    public String realmGet$actions() {
        return actions;
    }

    @Override
    public long realmGet$createdDate() {
        return createdDate;
    }

    @Override
    public String realmGet$data() {
        return data;
    }

    @Override
    public int realmGet$hit() {
        return hit;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$label() {
        return label;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$pkData() {
        return pkData;
    }

    @Override
    public long realmGet$updatedDate() {
        return updatedDate;
    }

    @Override
    public void realmSet$actions(String actions) {
        this.actions = actions;
    }

    @Override
    public void realmSet$createdDate(long createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    public void realmSet$data(String data) {
        this.data = data;
    }

    @Override
    public void realmSet$hit(int hit) {
        this.hit = hit;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$label(String label) {
        this.label = label;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$pkData(String pkData) {
        this.pkData = pkData;
    }

    @Override
    public void realmSet$updatedDate(long updatedDate) {
        this.updatedDate = updatedDate;
    }

    /**
     * Setters write through realmSet$ rather than the field, so a proxy subclass can intercept the
     * write.
     */
    public void setActions(String actions) {
        realmSet$actions(actions);
    }

    public void setCreatedDate(long createdDate) {
        realmSet$createdDate(createdDate);
    }

    public void setData(String data) {
        realmSet$data(data);
    }

    public void setHit(int hit) {
        realmSet$hit(hit);
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public void setLabel(String label) {
        realmSet$label(label);
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public void setPkData(String pkData) {
        realmSet$pkData(pkData);
    }

    public void setUpdatedDate(long updatedDate) {
        realmSet$updatedDate(updatedDate);
    }
}
