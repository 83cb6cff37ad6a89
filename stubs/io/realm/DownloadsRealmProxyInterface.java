// Stands in for Realm (io.realm): the interface that Realm's annotation processor generates for
// the model Downloads, with the accessors of its stored fields.
package io.realm;

public interface DownloadsRealmProxyInterface {
    String realmGet$chapterImageUrl();
    String realmGet$chapterName();
    int realmGet$current_bytes();
    String realmGet$data();
    String realmGet$dataType();
    boolean realmGet$deleted();
    String realmGet$description();
    String realmGet$errorMsg();
    String realmGet$id();
    long realmGet$lastmod();
    int realmGet$mangaId();
    String realmGet$mangaName();
    int realmGet$numfailed();
    int realmGet$priority();
    int realmGet$status();
    String realmGet$title();
    int realmGet$total_bytes();
    String realmGet$url();
    void realmSet$chapterImageUrl(String chapterImageUrl);
    void realmSet$chapterName(String chapterName);
    void realmSet$current_bytes(int current_bytes);
    void realmSet$data(String data);
    void realmSet$dataType(String dataType);
    void realmSet$deleted(boolean deleted);
    void realmSet$description(String description);
    void realmSet$errorMsg(String errorMsg);
    void realmSet$id(String id);
    void realmSet$lastmod(long lastmod);
    void realmSet$mangaId(int mangaId);
    void realmSet$mangaName(String mangaName);
    void realmSet$numfailed(int numfailed);
    void realmSet$priority(int priority);
    void realmSet$status(int status);
    void realmSet$title(String title);
    void realmSet$total_bytes(int total_bytes);
    void realmSet$url(String url);
}
