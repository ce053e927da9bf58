/*
 * Dialog subclass that holds references to its title, message, buttons and other parts, which
 * listeners such as DialogButtonListener2 and DialogDismissListener act on.
 */
package co.vellezo.offerwall.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public final class OfwDialog extends Dialog {
    public Button negativeButton;
    public View divider;
    public TextView counterView;
    public TextView titleView;
    public View closeView;
    public TextView messageView;
    public Button positiveButton;
    public TextView subtitleView;
    public ViewGroup frame;
    public View contentView;
    public View buttonBar;

    @Override
    public void setTitle(int n6) {
        // The id is a string resource; titleView must be set before this call or it throws
        // NullPointerException.
        this.titleView.setText(n6);
    }

    @Override
    public void show() {
        // Exceptions from Dialog.show, such as WindowManager.BadTokenException when the window's
        // activity is gone, are swallowed so showing never crashes.
        try {
            super.show();
        } catch (Exception e9) {
        }
    }

    public OfwDialog(Context context, int n6) {
        super(context, n6);
    }
}
