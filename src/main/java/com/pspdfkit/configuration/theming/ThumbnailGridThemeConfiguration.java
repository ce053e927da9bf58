/*
 * Holds a single value, the thumbnail grid's background color, behind a getter on an abstract
 * Parcelable. Its Builder reads that color from the theme style named by
 * pspdf__thumbnailGridStyle, falling back to a light gray library color. setBackgroundColor can
 * override it, and build() wraps the value in AutoParcel_ThumbnailGridThemeConfiguration.
 */
package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;

import com.pspdfkit.R;

/**
 * Contains the theme configuration for {@link ThumbnailGridView}.
 */
public abstract class ThumbnailGridThemeConfiguration implements Parcelable {
    public abstract int getBackgroundColor();

    public static class Builder {
        private static final int[] styleableAttrs = R.styleable.pspdf__ThumbnailGrid;
        private static final int defStyleAttr = R.attr.pspdf__thumbnailGridStyle;

        private int backgroundColor;

        /**
         * The suppression covers the deprecated single-argument Resources.getColor(int) call
         * below.
         */
        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            TypedArray a = context.getTheme().obtainStyledAttributes(null, styleableAttrs, defStyleAttr, 0);
            Resources res = context.getResources();

            // The light gray fallback applies only when the theme's style for
            // pspdf__thumbnailGridStyle omits this attribute, since no AttributeSet or style
            // resource is passed.
            backgroundColor = a.getColor(R.styleable.pspdf__ThumbnailGrid_pspdf__backgroundColor, res.getColor(R.color.pspdf__color_gray_light));

            a.recycle();
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * Reads backgroundColor at call time, so later setter calls affect only later builds.
         */
        public ThumbnailGridThemeConfiguration build() {
            return new AutoParcel_ThumbnailGridThemeConfiguration(backgroundColor);
        }

    }
}
