/*
 * Base FrameLayout for a view that hides itself once ready and notifies an optional Kotlin
 * callback when it does.
 */
package co.vellezo.offerwall.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class PrepareView extends FrameLayout {
    public Function0<Unit> onPrepareViewHide;

    public Function0<Unit> getOnPrepareViewHide() {
        return this.onPrepareViewHide;
    }

    public void setOnPrepareViewHide(Function0<Unit> function0) {
        this.onPrepareViewHide = function0;
    }

    public PrepareView(Context context, AttributeSet attributeSet, int n6) {
        super(context, attributeSet, n6);
    }

    /** Hides the view and tells the one waiting for it. */
    public void goneLoadingView() {
        setVisibility(GONE);
        // The callback is optional; without one, hiding only sets the view to GONE.
        if (this.onPrepareViewHide != null) {
            this.onPrepareViewHide.invoke();
        }
    }
}
