/*
 * Reply of setrecent, holding only a success flag.
 */
package com.valmeria.mr.api;

public class SetRecentResponse {

  public boolean success;

}
