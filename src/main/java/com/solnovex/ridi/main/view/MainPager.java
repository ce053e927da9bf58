/*
 * Sets up the main screen pager with three offscreen pages per side, a themed background and a
 * fade-and-shrink page transition. Page changes jump without scrolling when animation is disabled.
 */
package com.solnovex.ridi.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.solnovex.ridi.R;
import com.solnovex.ridi.common.helper.ViewHelper;

public class MainPager extends PagingLockViewPager {
    public MainPager(Context context) {
        this(context, null);
    }

    public MainPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPager();
    }

    private void initPager() {
        setOffscreenPageLimit(3);
        setBackgroundResource(ViewHelper.getAttrResourceId(this, R.attr.themeBackground));
        setPageTransformer(false, MainPager::transformPage);
    }

    static void transformPage(View view, float position) {
        // Alpha is 1 for the centered page and 0 one page away, e.g. position 0.5 gives alpha 0.5
        // and scale 0.975.
        final float alpha = Math.abs(Math.abs(position) - 1);
        view.setAlpha(alpha);
        float scale = 0.95f + alpha * 0.05f;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    @Override
    public void setCurrentItem(int item) {
        // Without animation the page changes with no smooth scroll; the parent still drops the
        // call while locked.
        if (isAnimationEnabled()) {
            super.setCurrentItem(item);
        } else {
            super.setCurrentItem(item, false);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll && isAnimationEnabled());
    }
}
