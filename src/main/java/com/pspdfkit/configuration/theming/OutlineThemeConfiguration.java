/*
 * Holds the background color, list selector resource and default text color for the outline view,
 * read through getters on an abstract Parcelable. Its Builder takes these three values from the
 * theme style named by pspdf__outlineViewStyle, falling back to white, no selector and black.
 * Setters can replace any of them, and build() hands them to AutoParcel_OutlineThemeConfiguration.
 */
package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;

import com.pspdfkit.R;

/**
 * Contains the theme configuration for {@link OutlineView}.
 */
public abstract class OutlineThemeConfiguration implements Parcelable {
    public abstract int getBackgroundColor();

    public abstract int getListSelector();

    public abstract int getDefaultTextColor();

    public static class Builder {
        private static final int[] styleableAttrs = R.styleable.pspdf__OutlineView;
        private static final int defStyleAttr = R.attr.pspdf__outlineViewStyle;

        private int backgroundColor;
        private int listSelector;
        private int defaultTextColor;

        /**
         * The suppression covers the Resources.getColor(int) calls below, because that
         * single-argument form is deprecated on newer platform levels.
         */
        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            TypedArray a = context.getTheme().obtainStyledAttributes(null, styleableAttrs, defStyleAttr, 0);
            Resources res = context.getResources();

            backgroundColor = a.getColor(R.styleable.pspdf__OutlineView_pspdf__backgroundColor, res.getColor(R.color.pspdf__color_white));
            // A missing selector yields 0, an id Android never gives a real resource, rather than
            // a default drawable.
            listSelector = a.getResourceId(R.styleable.pspdf__OutlineView_pspdf__listItemSelector, 0);
            defaultTextColor = a.getColor(R.styleable.pspdf__OutlineView_pspdf__defaultTextColor, res.getColor(R.color.pspdf__color_black));

            // Recycling ends use of a, so any new attribute must be read above this line.
            a.recycle();
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setListSelector(int listSelector) {
            this.listSelector = listSelector;
            return this;
        }

        public Builder setDefaultTextColor(int defaultTextColor) {
            this.defaultTextColor = defaultTextColor;
            return this;
        }

        public OutlineThemeConfiguration build() {
            return new AutoParcel_OutlineThemeConfiguration(backgroundColor, listSelector, defaultTextColor);
        }
    }
}
