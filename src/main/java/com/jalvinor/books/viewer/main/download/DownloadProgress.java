package com.jalvinor.books.viewer.main.download;

import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.common.DownloadCountHolder;

/**
 * Running download tally; changing a count posts nothing until notifyChanged is called.
 */
public final class DownloadProgress {
    public int queuedCount;
    public int completedCount;
    public int failedCount;
    public boolean notifyEnabled;

    /**
     * Posts a snapshot holder on RxBus only while notifyEnabled is true, so updates made while
     * disabled are silently dropped.
     */
    public final void notifyChanged() {
        if (this.notifyEnabled) {
            RxBus.post(new DownloadCountHolder(this));
        }
    }

    /** The books of the batch done so far. */
    public int getDownloadedCount() {
        return completedCount;
    }

    /** The books of the batch, done or not. */
    public int getTotalCount() {
        return queuedCount;
    }
}
