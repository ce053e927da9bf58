/*
 * Text view that counts a shown integer from one value to another with a ValueAnimator, which runs
 * one second unless setDuration changes it. setCountNumber sets the range and starts the animator.
 * The constructor attaches update and state listeners that are handed this view, and setSuperText
 * lets them write text through the parent's setText. Detaching from the window cancels a run in
 * progress.
 */
package co.vellezo.offerwall.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import anim.ValueUpdateListener;
import listener.AnimatorStateListener;

import java.text.DecimalFormat;

public class CountAnimationTextView extends androidx.appcompat.widget.AppCompatTextView {
    public final ValueAnimator animator;
    public boolean animating = false;
    public DecimalFormat decimalFormat;


    public CountAnimationTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        ValueAnimator valueAnimator = new ValueAnimator();
        this.animator = valueAnimator;

        valueAnimator.addUpdateListener(new ValueUpdateListener(this, 2));
        valueAnimator.addListener(new AnimatorStateListener(this, 1));
        valueAnimator.setDuration(1000);
    }

    // Sets the text through AppCompatTextView's own setText
    public static void setSuperText(CountAnimationTextView view, String text) {
        view.superSetText(text);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator != null) {
            // Stops a run still in progress so its listeners no longer get updates for a view that
            // has left the window.
            valueAnimator.cancel();
        }
    }

    private void superSetText(CharSequence text) {
        super.setText(text);
    }

    public void setDuration(long duration) {
        this.animator.setDuration(duration);
    }

    public void setPattern(DecimalFormat pattern) {
        this.decimalFormat = pattern;
    }

    /** Counts the shown number up from one value to the other. */
    public void setCountNumber(int from, int to) {
        // Calling this during a run replaces the range, and start restarts from the new first
        // value.
        this.animator.setIntValues(from, to);
        this.animator.start();
    }
}
