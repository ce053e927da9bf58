/*
 * Shows three dots in a horizontal row that blink in a staggered pattern while the bar is visible.
 * The constructor adds the dots through the overridable createDot and builds one blink animation
 * per dot. It starts the animations unless the animation_enabled resource is false. setVisibility
 * restarts the animations or clears them as the bar is shown or hidden.
 */
package com.solnovex.ridi.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solnovex.ridi.R;
import com.solnovex.ridi.common.helper.ViewHelper;

public class DotsProgressBar extends LinearLayout {
    private ImageView[] dots;
    private Animation[] blinkAnimations;
    private boolean animationEnabled;

    public DotsProgressBar(Context context) {
        this(context, null);
    }

    public DotsProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotsProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation(HORIZONTAL);

        animationEnabled = context.getResources().getBoolean(R.bool.animation_enabled);

        dots = new ImageView[3];

        for (int i = 0; i < dots.length; i++) {
            dots[i] = createDot();
            addView(dots[i]);
        }

        blinkAnimations = new Animation[3];
        // Durations run 900, 600 and 300 ms, with start offsets of 0, 300 and 600 ms, so every
        // dot's blink ends at the 900 ms mark.
        for (int i = 0, duration = 900; i < blinkAnimations.length; i++, duration -= 300) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
            animation.setDuration(duration);
            animation.setStartOffset(900 - duration);
            blinkAnimations[i] = animation;
        }

        updateAnimations();
    }

    private void updateAnimations() {
        // When animation is disabled, any running blink is cleared instead of started.
        if (!animationEnabled) {
            stopAnimations();
            return;
        }

        for (int i = 0; i < dots.length; i++) {
            dots[i].startAnimation(blinkAnimations[i]);
        }
    }

    private void stopAnimations() {
        for (ImageView dot : dots) {
            dot.clearAnimation();
        }
    }

    /**
     * Called from this class's constructor, so an override runs before its own class's fields are
     * set and must not rely on them; SmallDotsProgressBar overrides it.
     */
    protected ImageView createDot() {
        ImageView dot = new ImageView(getContext());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = ViewHelper.dpToPx(dot, 1.5f);
        lp.setMargins(margin, margin, margin, margin);
        dot.setLayoutParams(lp);
        dot.setImageResource(R.drawable.dot_white);

        return dot;
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            // isShown is checked before super.setVisibility applies the change, so animations
            // restart only when the bar was not already on screen.
            if (!isShown()) {
                updateAnimations();
            }
        } else {
            stopAnimations();
        }

        super.setVisibility(visibility);
    }
}
