/*
 * Once an animation ends, leaves the target view fully transparent (alpha 0) at its resting
 * vertical position (translationY 0), hidden but still laid out.
 */
package com.jalvinor.books.viewer.reader.view;

import android.view.View;
import android.view.animation.Animation;

import com.jalvinor.books.helper.view.SimpleAnimationListener;

public final class HideAfterAnimationListener extends SimpleAnimationListener {

    public final View target;

    public HideAfterAnimationListener(View target) {
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        target.setAlpha(0);
        target.setTranslationY(0);
    }
}
