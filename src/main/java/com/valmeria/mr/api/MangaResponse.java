/*
 * Reply of the chapters call: manga details plus a list of chapters given as string id and name
 * pairs. The underscore fields use the app's Chapter and Manga model types, not the wire Chapter
 * type.
 */
package com.valmeria.mr.api;

import com.valmeria.mr.vo.Manga;

import java.util.ArrayList;
import java.util.List;

public class MangaResponse {

  public float rank;
  public int status;
  public String name;
  public String author;
  public String categories;
  public String des;
  public String image;
  public List<Chapter> chapters;

  public ArrayList<com.valmeria.mr.vo.Chapter> _newChapters;

  public ArrayList<com.valmeria.mr.vo.Chapter> _updatedChapters;

  public Manga _manga;
  public Manga _updatedManga;

  public static class Chapter {

    public String id;
    public String name;
  }
}
