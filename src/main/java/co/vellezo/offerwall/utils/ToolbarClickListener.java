/*
 * Routes each click to one of two handlers chosen by mode: mode 0 passes the target as an l_2
 * along with the view, and any other mode passes it as a Function1 callback.
 */
package co.vellezo.offerwall.utils;

import android.view.View;

import androidx.appcompat.app.l_2;

import kotlin.jvm.functions.Function1;

public final class ToolbarClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public ToolbarClickListener(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        // The target's type must match the mode, or the cast throws ClassCastException when the
        // view is clicked.
        switch (this.mode) {
            case 0:
                AppCompatActivityExtKt$setVellezoToolbar$1.handleActivityClick((l_2) this.target, view);
                return;
            default:
                AppCompatActivityExtKt$setVellezoToolbar$1.handleCallbackClick((Function1) this.target, view);
                return;
        }
    }
}
