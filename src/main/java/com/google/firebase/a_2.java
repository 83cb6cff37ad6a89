package com.google.firebase;

import com.valmeria.mr.api.ApiService;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.gson.converter.GsonConverterFactory;
import retrofit2.Retrofit;

/**
 * The project's own Dagger module for ApiService, under the library package name that the
 * obfuscator gave it; b_2 is its factory.
 */
public class a_2 {

    /**
     * The base URL is the remote-config value "api_url". ApiService's paths start with "/", so
     * they are resolved against the host root of that URL.
     */
    public ApiService provideApiService(e network) {
        return new Retrofit.Builder()
                .baseUrl(FirebaseRemoteConfig.getInstance().getString("api_url"))
                .client(network.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
