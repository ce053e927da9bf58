/*
 * Click handler that closes an OfwDialog; kind 0, 1 and any other value all just dismiss it.
 */
package co.vellezo.offerwall.ui;

import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
    public final int kind;
    public final OfwDialog dialog;

    @Override
    public void onClick(View v) {
        switch (this.kind) {
            case 0:
                // Any exception from dismiss is caught and dropped, so onClick never throws.
                try {
                    this.dialog.dismiss();
                } catch (Exception e9) {
                }
                return;
            case 1:
                try {
                    this.dialog.dismiss();
                } catch (Exception e9) {
                }
                return;
            default:
                try {
                    this.dialog.dismiss();
                } catch (Exception e9) {
                }
                return;
        }
    }

    public DialogDismissListener(OfwDialog alertDialog, int i6) {
        this.kind = i6;
        this.dialog = alertDialog;
    }
}
