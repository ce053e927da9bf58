/*
 * Sets whether the shared download counter posts change events, then calls notifyChanged. Mode 0
 * disables posting first, so that call posts nothing; any other mode enables it, posts the counts
 * and then starts the next batch.
 */
package com.jalvinor.books.viewer.main.download;

public final class DownloadNotifyRunnable implements Runnable {
    public final int mode;

    public DownloadNotifyRunnable(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                DownloadManager.counter.notifyEnabled = false;

                DownloadManager.counter.notifyChanged();
                return;
            default:

                DownloadManager.counter.notifyEnabled = true;

                DownloadManager.counter.notifyChanged();
                DownloadManager.processNextBatch();
                return;
        }
    }
}
