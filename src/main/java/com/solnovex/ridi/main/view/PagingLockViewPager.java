/*
 * ViewPager whose swiping and programmatic page changes can be switched off, depending on an
 * animation resource flag. With animation enabled, setPagingEnabled toggles only swiping; with it
 * disabled, swiping is always off and disabling paging also makes setCurrentItem do nothing.
 */
package com.solnovex.ridi.main.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.solnovex.ridi.R;

public class PagingLockViewPager extends ViewPager {
    private boolean pagingEnabled;

    private boolean locked;
    private boolean animationEnabled;

    public PagingLockViewPager(Context context) {
        this(context, null);
    }

    public PagingLockViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        animationEnabled = getResources().getBoolean(R.bool.animation_enabled);
        // Must follow reading animationEnabled, which setPagingEnabled depends on.
        setPagingEnabled(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false when disabled leaves touches to the children instead of scrolling pages.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled && animationEnabled;
        // Lock applies only without animation, e.g. animation off and enabled false gives locked
        // true and pagingEnabled false.
        locked = !animationEnabled && !enabled;
    }

    protected boolean isAnimationEnabled() {
        return animationEnabled;
    }

    @Override
    public void setCurrentItem(int item) {
        if (!locked) {
            super.setCurrentItem(item);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (!locked) {
            super.setCurrentItem(item, smoothScroll);
        }
    }
}
