/*
 * Dialog dismiss listener that clears the reader's volume-key tutorial flag, so the activity no
 * longer treats that tutorial as showing.
 */
package com.jalvinor.books.viewer.reader.activity;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final BaseReaderActivity activity;

    public DismissListener(BaseReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.volumeKeyTutorialShowing = false;
    }
}
