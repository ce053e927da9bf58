/*
 * Callback told which Retrofit call succeeded or failed.
 */
package com.jalvinor.books.viewer.main.download;

public interface DownloadCallback {
    void onSuccess(retrofit2.Call<?> request);

    void onFailure(retrofit2.Call<?> request);
}
