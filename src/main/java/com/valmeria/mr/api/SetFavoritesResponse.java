/*
 * Reply of setfavorites, holding only a success flag.
 */
package com.valmeria.mr.api;

public class SetFavoritesResponse {

  public boolean success;

}
