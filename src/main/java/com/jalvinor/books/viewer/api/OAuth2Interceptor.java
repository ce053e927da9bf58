package com.jalvinor.books.viewer.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class OAuth2Interceptor implements Interceptor {

    @Override
    public final Response intercept(Chain chain) throws IOException {
        // All the logic is in OAuth2Api; this class only adapts it to OkHttp's Interceptor type.
        return OAuth2Api.intercept(chain);
    }

}
