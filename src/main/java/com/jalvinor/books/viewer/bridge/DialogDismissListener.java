/*
 * Dismiss listener that acts by variant. Variant 0 records in AppPreferences that the
 * select-purchase tutorial has been shown, and any other variant posts a ReaderStateEvent carrying
 * true on the RxBus.
 */
package com.jalvinor.books.viewer.bridge;

import android.content.DialogInterface;

import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.main.AppPreferences;
import com.jalvinor.books.viewer.reader.ReaderStateEvent;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final int variant;

    public DialogDismissListener(int variant) {
        this.variant = variant;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.variant) {
            case 0:
                AppPreferences.INSTANCE.setSelectPurchaseTutorialShown(true);
                break;
            default:
                RxBus.post(new ReaderStateEvent(true));
                break;
        }

    }
}
