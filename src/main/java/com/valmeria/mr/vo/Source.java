/*
 * Persisted Realm record for a content source: id, name, category text, version, ordering, status,
 * language and a header string. Three values sit beside them: the @Ignore headers map and catNames
 * array, kept only in memory, and lang_name, which Realm stores but is reached through getLangName
 * and setLangName. The copy constructor carries all of them.
 */
package com.valmeria.mr.vo;

import com.google.gson.internal.LinkedTreeMap;

import io.realm.SourceRealmProxyInterface;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.RealmObject;
import lombok.Getter;
import lombok.Setter;

public class Source extends RealmObject implements SourceRealmProxyInterface{

    @Setter
    @Getter
    @PrimaryKey
    private int id;

    @Setter
    @Getter
    private String name;

    @Setter
    @Getter
    private String cats;

    @Setter
    @Getter
    private int version;

    @Setter
    @Getter
    private int order;

    @Setter
    @Getter
    private int status;

    @Setter
    @Getter
    private String lang;

    @Setter
    @Getter
    private String headerObject;

    // Not persisted by Realm
    @Setter
    @Getter
    @Ignore
    private LinkedTreeMap<String, Object> headers;


    public String[] getCatNames() {
        return catNames;
    }

    public void setCatNames(String[] catNames) {
        this.catNames = catNames;
    }

    // Not persisted by Realm
    @Ignore
    private String [] catNames;

    private String lang_name;

    public String getLangName() {
        return lang_name;
    }

    public void setLangName(String langName) {
        this.lang_name = langName;
    }

    public Source() {
        super();
    }

    /**
     * The setters store the given references, so the copy shares the same catNames array and
     * headers map as its source. Changing an element through one object shows through the other.
     */
    public Source(Source source) {
        super();
        this.setId(source.getId());
        this.setName(source.getName());
        this.setCats(source.getCats());
        this.setVersion(source.getVersion());
        this.setOrder(source.getOrder());
        this.setStatus(source.getStatus());
        this.setLang(source.getLang());
        this.setHeaderObject(source.getHeaderObject());
        this.setLangName(source.getLangName());
        this.setCatNames(source.getCatNames());
        this.setHeaders(source.getHeaders());
    }
}
