/*
 * Runnable that calls one static FormEditingBar method on the held bar, chosen by the mode fixed
 * at construction.
 */
package pspdfkit.forms;

import com.pspdfkit.ui.forms.FormEditingBar;

public final class FormEditingBarTask implements Runnable {

    public final FormEditingBar formEditingBar;
    public final int mode;

    public FormEditingBarTask(FormEditingBar formEditingBar, int mode) {
        super();
        this.mode = mode;
        this.formEditingBar = formEditingBar;
    }

    @Override
    public final void run() {
        // Mode 0 calls b and mode 1 calls d; every other value falls through to c, so unknown
        // modes are not rejected.
        switch (mode) {
            case 0:
                FormEditingBar.b(formEditingBar);
                break;
            case 1:
                FormEditingBar.d(formEditingBar);
                break;
            default:
                FormEditingBar.c(formEditingBar);
                break;
        }
    }
}
