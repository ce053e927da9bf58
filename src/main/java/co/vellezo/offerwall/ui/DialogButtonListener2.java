/*
 * Click handler for an OfwDialog's two buttons. It dismisses the dialog, then forwards the click
 * to a DialogInterface listener held in the n_2 parameters.
 */
package co.vellezo.offerwall.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.compose.foundation.lazy.staggeredgrid.n_2;

public final class DialogButtonListener2 implements View.OnClickListener {
    public final int kind;
    public final n_2 listeners;
    public final OfwDialog dialog;

    @Override
    public void onClick(View v) {
        switch (this.kind) {
            // Kind 0 calls listener f with -1, the value of DialogInterface.BUTTON_POSITIVE; any
            // other kind calls listener g with -2, BUTTON_NEGATIVE.
            case 0: {
                Dialog dialog = this.dialog;
                // A failing dismiss is swallowed so the button's listener still runs.
                try {
                    dialog.dismiss();
                } catch (Exception e9) {
                }
                ((DialogInterface.OnClickListener) this.listeners.f).onClick(dialog, -1);
                return;
            }
            default: {
                Dialog dialog = this.dialog;
                try {
                    dialog.dismiss();
                } catch (Exception e9) {
                }
                ((DialogInterface.OnClickListener) this.listeners.g).onClick(dialog, -2);
                return;
            }
        }
    }

    public DialogButtonListener2(n_2 alertParameters, OfwDialog alertDialog, int i6) {
        this.kind = i6;
        this.listeners = alertParameters;
        this.dialog = alertDialog;
    }
}
