/*
 * Draws a single filled bar one tab wide and slides it across the tabs while a ViewPager scrolls.
 * The owning tab view assigns viewPager and registers this view as its page change listener.
 * onPageScrolled stores the page and fraction and requests a redraw, and onDraw turns them into a
 * rectangle.
 */
package com.pspdfkit.framework.views.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.pspdfkit.R;

/**
* This indicator draws a bar over the tab of the current page and moves it along while the pager scrolls.
*/
public class ViewPagerTabIndicator extends View implements ViewPager.OnPageChangeListener {

    private Paint paint;
    private RectF bounds;

    /** Indicates the current page visible in the view pager. */
    private int selectedPage = 0;
    /** Indicates the current offset of the ViewPager; used to position the indicator between tabs. */
    private float pageOffset = 0.0f;

    ViewPager viewPager;

    public ViewPagerTabIndicator(Context context) {
        super(context);
        initPaint();
    }

    public ViewPagerTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ViewPagerTabIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewPagerTabIndicator(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initPaint();
    }

    private void initPaint() {
        bounds = new RectF();

        paint = new Paint();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.pspdf__color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until the owning tab view has assigned a pager.
        if (viewPager == null) return;

        int pageCount = viewPager.getAdapter().getCount();
        int canvasWidth = canvas.getWidth();
        float indicatorWidth = (float)canvasWidth/pageCount;
        // Position plus offset gives a fractional tab index. For example, a 900 px wide canvas
        // with 3 pages makes each bar 300 px wide, and page 1 scrolled halfway gives left 450 and
        // right 750.
        bounds.left = (selectedPage + pageOffset) * indicatorWidth;
        bounds.top = 0.0f;
        bounds.right = bounds.left + indicatorWidth;
        bounds.bottom = canvas.getHeight();
        canvas.drawRect(bounds, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only scroll callbacks move the bar. Position is the leftmost visible page and the offset
        // is its scrolled fraction from 0 up to 1, so a settled pager reports offset 0.
        this.selectedPage = position;
        this.pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }
}
