package com.valmeria.mr.api;

import b.b.a_2;
import b.b.f;
import b.b.k;
import b.b.o;
import b.b.s;
import b.b.x;
import b.b_2;

import com.valmeria.mr.api.vo.AuthBody;
import com.valmeria.mr.api.vo.GetFavoritesBody;
import com.valmeria.mr.api.vo.GetRecentBody;
import com.valmeria.mr.api.vo.SetFavoritesBody;
import com.valmeria.mr.api.vo.SetRecentBody;
import com.valmeria.mr.vo.Source;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

import okhttp3.ac;

public interface ApiService {
  String TAG = "ApiService";

  /**
   * The "API-Method" header names the call. Code that reads it, such as an interceptor or an error
   * reporter, expects these exact strings.
   */
  @f(a = "/apiv1/{sourceId}") @k(a = "API-Method: api-getMangas")
  b_2<ac> getMangas(@s(a = "sourceId") int sourceId);

  @f(a = "/apiv4/{sourceId}/{mangaId}") @k(a = "API-Method: api-getChapters")
  b_2<MangaResponse> getChapters(@s(a = "sourceId") int sourceId, @s(a = "mangaId") int mangaId);

  /**
   * The page URL is supplied whole by the caller, so this request does not depend on the base URL.
   */
  @f @k(a = "API-Method: api-getPages")
  b_2<ac> getPages(@x String url);

  @f
  b_2<ac> getMoreSettings(@x String url);

  /**
   * Sends the map as the request body to a caller-supplied URL. Its keys go out as given.
   */
  @o
  b_2<ac> report(@x String url, @a_2 LinkedTreeMap<String, Object> map);

  @f @k(a = "API-Method: api-getSources")
  b_2<List<Source>> getSources(@x String url);

  @o(a = "/apiv1/getfavorites")
  b_2<List<GetFavoritesResponse.Manga>> getFavorites(@a_2 GetFavoritesBody body);

  @o(a = "/apiv1/setfavorites")
  b_2<SetFavoritesResponse> setFavorites(@a_2 SetFavoritesBody body);

  @o(a = "/apiv1/getrecent")
  b_2<List<GetRecentResponse.Manga>> getRecent(@a_2 GetRecentBody body);

  @o(a = "/apiv1/setrecent")
  b_2<SetRecentResponse> setRecent(@a_2 SetRecentBody body);

  /**
   * The body is a list of manga ids. Each response entry pairs an id with its chapter count.
   */
  @o(a = "/apiv1/checksum")
  b_2<List<CheckSumResponse>> checksum(@a_2 List<Integer> body);

  @o(a = "/apiv1/auth")
  b_2<AuthResponse> auth(@a_2 AuthBody body);
}
