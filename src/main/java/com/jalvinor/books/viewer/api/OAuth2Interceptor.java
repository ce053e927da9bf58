package com.jalvinor.books.viewer.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class OAuth2Interceptor implements Interceptor {

    @Override
    public final Response intercept(Chain chain) throws IOException {
        // All the logic is in OAuth2Api's interceptor, which reads no state of its API object, so
        // any OAuth2Api's serves; this class only adapts it to OkHttp's Interceptor type.
        return AccountApi.INSTANCE.getInterceptors().get(0).intercept(chain);
    }

}
