// Stand-in for the offerwall SDK (not served): shows the number a count animation has reached, in
// the view's number pattern.
package anim;

import android.animation.ValueAnimator;

import co.vellezo.offerwall.utils.CountAnimationTextView;

public final class ValueUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final CountAnimationTextView view;

    public ValueUpdateListener(CountAnimationTextView view, int kind) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Object value = animation.getAnimatedValue();
        String text = view.decimalFormat != null ? view.decimalFormat.format(value) : String.valueOf(value);
        CountAnimationTextView.setSuperText(view, text);
    }
}
