/*
 * A ViewPager whose swipe paging and animated page changes are both tied to
 * AppSettings.isPagingEnabled(). With that setting off, touch events are never consumed and every
 * setCurrentItem jumps straight to the page without scrolling.
 */
package com.jalvinor.books.viewer.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.jalvinor.books.viewer.settings.AppSettings;

public class PagingLockViewPager extends ViewPager {
    private boolean touchPagingEnabled;

    public PagingLockViewPager(Context context) {
        this(context, null);
    }

    public PagingLockViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Goes through the setter so the settings check applies from construction. A later
        // settings change is only picked up when setTouchPagingEnabled is called again.
        setTouchPagingEnabled(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here and in onTouchEvent leaves touches to child views, so a swipe
        // cannot change the page.
        return touchPagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return touchPagingEnabled && super.onTouchEvent(ev);
    }

    public void setTouchPagingEnabled(boolean enabled) {
        touchPagingEnabled = enabled && AppSettings.isPagingEnabled();
    }

    @Override
    public void setCurrentItem(int item) {
        if (AppSettings.isPagingEnabled()) {
            super.setCurrentItem(item);
            return;
        }
        super.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll && AppSettings.isPagingEnabled());
    }
}
