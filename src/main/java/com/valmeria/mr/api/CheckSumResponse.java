/*
 * One element of the checksum reply, pairing an id with num_chapter.
 */
package com.valmeria.mr.api;

public class CheckSumResponse {

  public int id;
  public int num_chapter;
}
