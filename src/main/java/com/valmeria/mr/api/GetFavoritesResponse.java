/*
 * Holds the wire form of a favorite manga as returned by getfavorites. from copies an app Manga
 * into it and to copies one back. The two are not exact inverses, because to appends a comma to
 * categories and sets a local flag.
 */
package com.valmeria.mr.api;

public class GetFavoritesResponse {
  public static class Manga {
    public Integer id;
    public Float rank;
    public String name;
    public String categories;
    public String author;
    public String image;
    public Integer status;
    public Integer msid;

    /**
     * Copies the app model's fields straight across, with the source id going into msid.
     */
    public static Manga from(com.valmeria.mr.vo.Manga src) {
      Manga data = new Manga();
      data.id = src.getId();
      data.rank = src.getRank();
      data.name = src.getName();
      data.categories = src.getCategories();
      data.author = src.getAuthor();
      data.image = src.getImage();
      data.status = src.getStatus();
      data.msid = src.getSourceId();
      return data;
    }

    public static com.valmeria.mr.vo.Manga to(Manga src) {
      com.valmeria.mr.vo.Manga output = new com.valmeria.mr.vo.Manga();
      output.setId(src.id);
      output.setRank(src.rank);
      output.setName(src.name);
      // Appends a trailing comma to the category list. A null categories value stays null.
      output.setCategories(src.categories != null ? src.categories + "," : null);
      output.setAuthor(src.author);
      output.setImage(src.image);
      output.setStatus(src.status);
      output.setSourceId(src.msid);
      // Every manga rebuilt from the favorites reply is flagged as a local watch-later entry.
      output.setLocalWatchLater(true);
      return output;
    }
  }
}
