/*
 * Forwards a dialog's dismissal to the download manager singleton, passing the dismissed dialog
 * along.
 */
package com.jalvinor.books.viewer.main.download;

import android.content.DialogInterface;

public final class ComicQualityDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        DownloadManager.INSTANCE.onComicQualityOnboardingDismissed(dialog);
    }

}
