// Stand-in for the offerwall SDK's dialog builder, which its decompiled callers name
// androidx.compose.foundation.lazy.staggeredgrid.n_2 (no such class in the served Compose): a, whether
// the dialog can be cancelled; c, the message; d and e, the texts of the positive and negative
// buttons; f and g, their listeners; h, the listener told when the dialog is cancelled. c() builds the dialog; a button without text is hidden.
package androidx.compose.foundation.lazy.staggeredgrid;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.vellezo.offerwall.ui.DialogButtonListener2;
import co.vellezo.offerwall.ui.OfwDialog;

public final class n_2 {
    public final Context context;
    public boolean a = true;
    public String c;
    public String d;
    public String e;
    public DialogInterface.OnClickListener f;
    public DialogInterface.OnClickListener g;
    public DialogInterface.OnCancelListener h;

    public n_2(Context context) {
        this.context = context;
    }

    public OfwDialog c() {
        OfwDialog dialog = new OfwDialog(context, 0);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        dialog.messageView = new TextView(context);
        dialog.messageView.setText(c);
        content.addView(dialog.messageView);
        LinearLayout buttonBar = new LinearLayout(context);
        dialog.negativeButton = button(e, new DialogButtonListener2(this, dialog, 1));
        dialog.positiveButton = button(d, new DialogButtonListener2(this, dialog, 0));
        buttonBar.addView(dialog.negativeButton);
        buttonBar.addView(dialog.positiveButton);
        dialog.buttonBar = buttonBar;
        content.addView(buttonBar);
        dialog.contentView = content;
        dialog.setContentView(content);
        dialog.setCancelable(a);
        dialog.setOnCancelListener(h);
        return dialog;
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(listener);
        return button;
    }
}
