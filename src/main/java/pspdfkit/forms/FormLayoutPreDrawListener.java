/*
 * Pre-draw listener that forwards to one of two static handlers chosen by mode, casting the held
 * layout to the type that handler takes. The handler's boolean is returned unchanged, and under
 * the platform contract false cancels the current draw pass.
 */
package pspdfkit.forms;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.pspdfkit.ui.forms.FormEditingBar;

public final class FormLayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final FrameLayout layout;
    public final int mode;

    public FormLayoutPreDrawListener(FrameLayout frameLayout, int mode) {
        super();
        this.mode = mode;
        this.layout = frameLayout;
    }

    @Override
    public final boolean onPreDraw() {
        switch(mode) {
            case 0:
                // Mode 0 needs the layout to be a FormEditingBar; other modes need the a_2 type,
                // else ClassCastException.
                return FormEditingBar.a(((FormEditingBar) layout));
            default:
                return com.pspdfkit.internal.views.inspector.bottomsheet.a_2.b(
                        ((com.pspdfkit.internal.views.inspector.bottomsheet.a_2) layout));
        }
    }

}
