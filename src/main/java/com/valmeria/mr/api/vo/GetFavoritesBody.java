/*
 * Request body for getfavorites, naming the account by id_otaku.
 */
package com.valmeria.mr.api.vo;

public class GetFavoritesBody {

  public int id_otaku;

}
