// Stand-in for the offerwall SDK (not served): keeps a count animation's view told whether it runs.
package listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import co.vellezo.offerwall.utils.CountAnimationTextView;

public final class AnimatorStateListener extends AnimatorListenerAdapter {
    private final CountAnimationTextView view;

    public AnimatorStateListener(CountAnimationTextView view, int kind) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.animating = false;
    }
}
