/*
 * On dialog dismissal, asks DownloadManager to retry the download stored under the key. The retry
 * is skipped only when that key's task is a streaming download that is still downloading.
 */
package com.jalvinor.books.viewer.common;

import android.content.DialogInterface;

import com.jalvinor.books.viewer.main.download.BookDownloadTask;
import com.jalvinor.books.viewer.main.download.DownloadManager;
import com.jalvinor.books.viewer.main.download.StreamingDownloadTask;

public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final String key;

    public DismissHandler(final String key) {
        this.key = key;
    }

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        final BookDownloadTask task = DownloadManager.getTask(this.key);
        // A missing task (null) is not a StreamingDownloadTask, so it also leads to a retry.
        if (!(task instanceof StreamingDownloadTask) || !((StreamingDownloadTask)task).isDownloading()) {
            DownloadManager.retryDownload(this.key);
        }
    }
}
