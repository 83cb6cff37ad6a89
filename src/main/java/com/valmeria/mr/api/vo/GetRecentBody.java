/*
 * Request body for getrecent, naming the account by id_otaku.
 */
package com.valmeria.mr.api.vo;

public class GetRecentBody {

  public int id_otaku;

}
