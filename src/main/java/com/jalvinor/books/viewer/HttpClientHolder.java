package com.jalvinor.books.viewer;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.util.LinkedHashMap;

import okhttp3.OkHttpClient;

/**
 * Holds a shared {@link OkHttpClient} with a Stetho network interceptor.
 */
public abstract class HttpClientHolder {
    public static int count;

    /**
     * Insertion-ordered map, shared statically and not synchronized here.
     */
    public static final LinkedHashMap cache = new LinkedHashMap();

    /**
     * One client is built when the class loads and is shared by every caller.
     */
    public static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .addNetworkInterceptor(new StethoInterceptor())
            .build();
}
