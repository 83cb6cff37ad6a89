/*
 * Reply of the auth call, holding an account id and an ads flag.
 */
package com.valmeria.mr.api;

public class AuthResponse {

  public int id_otaku;
  public boolean adsDisabled;
}
