/*
 * Builds a row of equal-width tab buttons from an outline pager adapter and links a sliding
 * indicator to the same ViewPager. setupViews inflates the tab layout into this frame and keeps
 * the buttons bar and indicator it contains, and every constructor runs it before setViewPager can
 * be called. Each button jumps the pager to its page on click. The indicator, registered as a page
 * change listener, redraws as the pager scrolls, so both taps and swipes move it.
 */
package com.pspdfkit.framework.views.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.pspdfkit.R;
import com.pspdfkit.ui.PSPDFOutlineView;

import java.util.Locale;

/**
 * Custom implementation of PagerTabView that is used for the outline view.
 *
 * Shows one button per outline page and an indicator that follows the current page.
 */
public class OutlinePagerTabView extends FrameLayout {

    private LinearLayout buttonsBar;
    private ViewPagerTabIndicator indicator;

    public OutlinePagerTabView(Context context) {
        super(context);
        setupViews();
    }

    public OutlinePagerTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public OutlinePagerTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OutlinePagerTabView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        setupViews();
    }

    /**
     * Shared by every constructor, so buttonsBar and indicator are set once construction ends.
     */
    private void setupViews() {
        View layout = inflate(getContext(), R.layout.pspdf__view_pager_tab_view, this);

        buttonsBar = (LinearLayout) layout.findViewById(R.id.pspdf__view_pager_tab_buttons_bar);

        indicator = (ViewPagerTabIndicator) layout.findViewById(R.id.pspdf__view_pager_tab_indicator);
    }

    public final void setViewPager(final ViewPager viewPager) {
        // Clearing first means a repeated call replaces the earlier buttons instead of appending
        // to them, and a pager with another adapter type leaves the bar empty.
        buttonsBar.removeAllViews();

        // Only do this for tab adapters.
        if (!(viewPager.getAdapter() instanceof PSPDFOutlineView.OutlinePagerAdapter)) return;

        final PSPDFOutlineView.OutlinePagerAdapter adapter = (PSPDFOutlineView.OutlinePagerAdapter)viewPager.getAdapter();
        if (adapter == null) return;

        // The indicator reads the adapter's page count from this pager in onDraw, so it must be
        // set before the indicator can draw a bar.
        indicator.viewPager = viewPager;
        viewPager.addOnPageChangeListener(indicator);
        // And make sure the initial page is valid, too.
        indicator.invalidate();

        final int pageCount = adapter.getCount();
        for (int idx = 0; idx < pageCount; idx++) {
            // Copied into a final local so the click listener captures this iteration's index
            // rather than the loop variable.
            final int pageIndex = idx;
            Button button = new Button(getContext());
            // Zero width with weight 1 splits the bar evenly; three pages each get a third,
            // matching the indicator's bar width of canvas width divided by page count.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            button.setText(adapter.getPageTitle(pageIndex).toString().toUpperCase(Locale.getDefault()));
            button.setId(adapter.getItemTabButtonId(pageIndex));
            button.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            button.setTextColor(ContextCompat.getColor(getContext(), R.color.pspdf__color_gray_dark));
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(pageIndex);
                }
            });
            buttonsBar.addView(button, layoutParams);
        }
    }
}
