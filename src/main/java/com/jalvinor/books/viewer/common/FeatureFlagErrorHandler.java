/*
 * RxJava BiConsumer for a feature-flag fetch that reports an HTTP 404 to Crashlytics as a
 * non-fatal exception naming the flag key. Successes arrive with a null error and fail the
 * instanceof test, so they are ignored, as are other errors.
 */
package com.jalvinor.books.viewer.common;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.rxjava3.functions.BiConsumer;
import retrofit2.HttpException;

public final class FeatureFlagErrorHandler implements BiConsumer<Object, Throwable> {
    public final String key;

    public FeatureFlagErrorHandler(final String key) {
        this.key = key;
    }

    @Override
    public void accept(final Object flag, final Throwable error) {
        if (error instanceof HttpException && ((HttpException)error).code() == 404) {
            FirebaseCrashlytics.getInstance().recordException(new Throwable("Feature Flag Not Found (Key=" + this.key + ", Error=" + error + ")"));
        }
    }
}
