/*
 * Closes the reader when its dialog is cancelled, but only while the activity is both still
 * loading and resumed; in every other state the cancel does nothing here.
 */
package com.jalvinor.books.viewer.reader.epub;

import android.content.DialogInterface;

public final class ActivityCancelListener implements DialogInterface.OnCancelListener {
    public final EPubReaderActivity activity;

    public ActivityCancelListener(EPubReaderActivity ePubReaderActivity) {
        this.activity = ePubReaderActivity;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        EPubReaderActivity activity = this.activity;
        if (activity.loading && activity.resumed) {
            activity.finishReader();
        }
    }
}
