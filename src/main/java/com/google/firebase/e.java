package com.google.firebase;

import okhttp3.OkHttpClient;

/**
 * The project's own class, under the library package name that the obfuscator gave it: the HTTP
 * client that ApiService is built on (see a_2). AppModule.getHttpClient provides it.
 */
public class e {

    /**
     * There is one client per e instance, and getClient returns that same client each time. Every
     * service built on the same e shares its connection pool.
     */
    private final OkHttpClient client = new OkHttpClient();

    public OkHttpClient getClient() {
        return client;
    }
}
