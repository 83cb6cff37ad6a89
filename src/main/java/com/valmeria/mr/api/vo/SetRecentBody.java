/*
 * Request body for setrecent: an account id plus, for each manga, its reading position fields, a
 * mirror of the recent reply's position fields.
 */
package com.valmeria.mr.api.vo;

import java.util.List;

public class SetRecentBody {

  public static class Manga {

    public String device_id;
    public Integer id_manga;
    public long time;
    public String chapName;
    public Integer imgIndex;
    public Integer chapIndex;
  }

  public int id_otaku;
  public List<Manga> recent;
}
