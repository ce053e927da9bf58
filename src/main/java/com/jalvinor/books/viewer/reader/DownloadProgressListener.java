/*
 * Converts download progress into a page index and publishes it to a BookLoadTask target, sending
 * errors to Crashlytics. With a URL target, the index is computed but never published.
 */
package com.jalvinor.books.viewer.reader;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import download.ProgressListener;

import java.net.URL;

public final class DownloadProgressListener implements ProgressListener {
    public final Object target;
    public final long totalSize;
    public final int pageCount;

    public DownloadProgressListener(BookLoadTask target, long totalSize, int pageCount) {
        this.target = target;
        this.totalSize = totalSize;
        this.pageCount = pageCount;
    }

    public DownloadProgressListener(int pageCount, URL target, long totalSize) {
        this.pageCount = pageCount;
        this.target = target;
        this.totalSize = totalSize;
    }

    @Override
    public void onProgress(long progress) {
        // Example: progress 512 of totalSize 1024 with pageCount 10 gives 0.5 * 10 = 5; a
        // totalSize of 0 yields Infinity or NaN, which the int cast turns into Integer.MAX_VALUE
        // or 0.
        int pageIndex = (int)(((double)progress / (double)totalSize) * pageCount);
        if (target instanceof BookLoadTask) {
            ((BookLoadTask)target).publishProgress(new Object[]{pageIndex});
        }
    }

    @Override
    public void onError(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
