/*
 * Request body for setfavorites: an account id and a list of manga ids.
 */
package com.valmeria.mr.api.vo;

import java.util.List;

public class SetFavoritesBody {

  public static class Manga {

    public Integer id_manga;
  }

  public int id_otaku;
  public List<Manga> favorites;
}
