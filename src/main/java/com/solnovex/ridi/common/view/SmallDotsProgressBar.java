/*
 * Same staggered three-dot blinking bar as DotsProgressBar, but each dot uses the small blue
 * drawable and has a 1 dp margin on every side.
 */
package com.solnovex.ridi.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solnovex.ridi.R;
import com.solnovex.ridi.common.helper.ViewHelper;

public class SmallDotsProgressBar extends DotsProgressBar {
    public SmallDotsProgressBar(Context context) {
        this(context, null);
    }

    public SmallDotsProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmallDotsProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ImageView createDot() {
        ImageView dot = new ImageView(getContext());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = ViewHelper.dpToPixelSize(dot, 1);
        lp.setMargins(margin, margin, margin, margin);
        dot.setLayoutParams(lp);
        dot.setImageResource(R.drawable.dot_blue_small);

        return dot;
    }
}
