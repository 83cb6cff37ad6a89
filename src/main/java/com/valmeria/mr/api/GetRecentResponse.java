/*
 * Holds the wire form of a recently read manga, with reading position fields next to the manga
 * details. Two from factories build it and to converts it back into the app model.
 */
package com.valmeria.mr.api;

public class GetRecentResponse {
  public static class Manga {
    public String device_id;
    public Integer id_manga;
    public long time;
    public String chapName;
    public Integer imgIndex;
    public Float rank;
    public String name;
    public String categories;
    public String author;
    public String image;
    public Integer status;
    public Integer msid;
    public Integer chapIndex;

    /**
     * Fills only the id, chapter name, image index and time. Every other boxed field stays null,
     * which suits a body that records a reading position.
     */
    public static Manga from(int mangaId, String chapName, int imageIndex, long time) {
      Manga data = new Manga();
      data.id_manga = mangaId;
      data.chapName = chapName;
      data.imgIndex = imageIndex;
      data.time = time;
      return data;
    }

    public static Manga from(com.valmeria.mr.vo.Manga src) {
      Manga data = new Manga();
      data.id_manga = src.getId();
      data.time = src.getLastReadTime();
      data.chapName = src.getLastReadChapterName();
      // The chapter index is always sent as 0 rather than read from the manga.
      data.chapIndex = 0;
      data.imgIndex = src.getLastReadImageIndex();
      data.rank = src.getRank();
      data.name = src.getName();
      data.categories = src.getCategories();
      data.author = src.getAuthor();
      data.image = src.getImage();
      data.status = src.getStatus();
      data.msid = src.getSourceId();
      return data;
    }

    /**
     * Neither chapIndex nor device_id is copied back into the app model. Categories get a trailing
     * comma, just as in the favorites conversion.
     */
    public static com.valmeria.mr.vo.Manga to(Manga src) {
      com.valmeria.mr.vo.Manga output = new com.valmeria.mr.vo.Manga();
      output.setId(src.id_manga);
      output.setLastReadTime(src.time);
      output.setLastReadChapterName(src.chapName);
      output.setLastReadImageIndex(src.imgIndex);
      output.setRank(src.rank);
      output.setName(src.name);
      output.setCategories(src.categories != null ? src.categories + "," : null);
      output.setAuthor(src.author);
      output.setImage(src.image);
      output.setStatus(src.status);
      output.setSourceId(src.msid);
      return output;
    }
  }
}
