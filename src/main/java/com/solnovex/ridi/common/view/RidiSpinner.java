/*
 * Spinner view that tints its indeterminate drawable with a color in SRC_ATOP mode, keeping the
 * drawable's shape while replacing its color, and sets the view's alpha.
 */
package com.solnovex.ridi.common.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class RidiSpinner extends a.a.a.a.a_2 {
    public RidiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorAndAlpha(int color, float alpha) {
        Drawable indeterminateDrawable = getIndeterminateDrawable();
        indeterminateDrawable.clearColorFilter();
        indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        setAlpha(alpha);
    }
}
