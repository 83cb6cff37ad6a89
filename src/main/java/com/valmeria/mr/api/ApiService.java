/*
 * Declares the app's HTTP endpoints as a Retrofit interface. Retrofit generates the
 * implementation, and each method only returns a Call that does nothing until the caller executes
 * or enqueues it. Fixed paths starting with a slash resolve against the host of the configured
 * base URL, while the @Url methods take the whole address from the caller. Four calls add an
 * API-Method header naming the operation: the manga, chapter, page and source lookups.
 */
package com.valmeria.mr.api;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;
import retrofit2.Call;

import com.valmeria.mr.api.vo.AuthBody;
import com.valmeria.mr.api.vo.GetFavoritesBody;
import com.valmeria.mr.api.vo.GetRecentBody;
import com.valmeria.mr.api.vo.SetFavoritesBody;
import com.valmeria.mr.api.vo.SetRecentBody;
import com.valmeria.mr.vo.Source;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;

import okhttp3.ResponseBody;

public interface ApiService {
  String TAG = "ApiService";

  /**
   * Returns the raw body, so the caller parses the manga list itself.
   */
  @GET("/apiv1/{sourceId}") @Headers("API-Method: api-getMangas")
  Call<ResponseBody> getMangas(@Path("sourceId") int sourceId);

  @GET("/apiv4/{sourceId}/{mangaId}") @Headers("API-Method: api-getChapters")
  Call<MangaResponse> getChapters(@Path("sourceId") int sourceId, @Path("mangaId") int mangaId);

  @GET @Headers("API-Method: api-getPages")
  Call<ResponseBody> getPages(@Url String url);

  @GET
  Call<ResponseBody> getMoreSettings(@Url String url);

  @POST
  Call<ResponseBody> report(@Url String url, @Body LinkedTreeMap<String, Object> map);

  @GET @Headers("API-Method: api-getSources")
  Call<List<Source>> getSources(@Url String url);

  @POST("/apiv1/getfavorites")
  Call<List<GetFavoritesResponse.Manga>> getFavorites(@Body GetFavoritesBody body);

  @POST("/apiv1/setfavorites")
  Call<SetFavoritesResponse> setFavorites(@Body SetFavoritesBody body);

  @POST("/apiv1/getrecent")
  Call<List<GetRecentResponse.Manga>> getRecent(@Body GetRecentBody body);

  @POST("/apiv1/setrecent")
  Call<SetRecentResponse> setRecent(@Body SetRecentBody body);

  /**
   * Sends a bare JSON array of integer ids, and each result pairs an id with a num_chapter value.
   */
  @POST("/apiv1/checksum")
  Call<List<CheckSumResponse>> checksum(@Body List<Integer> body);

  @POST("/apiv1/auth")
  Call<AuthResponse> auth(@Body AuthBody body);
}
