/*
 * Describes the thumbnail bar's background color, thumbnail width and height in pixels, and
 * thumbnail border color, read through getters on an abstract Parcelable. Its Builder reads these
 * values from the theme style named by pspdf__thumbnailBarStyle. The two size values always pass
 * through validating setters, both in the constructor and when callers set them, so the Builder
 * rejects a zero or negative width or height. build() hands the four values to
 * AutoParcel_ThumbnailBarThemeConfiguration.
 */
package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;

import com.pspdfkit.R;

/**
 * Contains the theme configuration for {@link ThumbnailBar}.
 */
public abstract class ThumbnailBarThemeConfiguration implements Parcelable {
    public abstract int getBackgroundColor();

    public abstract int getThumbnailWidth();

    public abstract int getThumbnailHeight();

    public abstract int getThumbnailBorderColor();

    public static class Builder {
        private static final int[] styleableAttrs = R.styleable.pspdf__ThumbnailBar;
        private static final int defStyleAttr = R.attr.pspdf__thumbnailBarStyle;

        private int backgroundColor;
        private int thumbnailWidth;
        private int thumbnailHeight;
        private int thumbnailBorderColor;

        /**
         * The suppression covers the deprecated single-argument Resources.getColor(int) calls
         * below.
         */
        @SuppressWarnings("deprecation")
        public Builder(Context context) {
            TypedArray a = context.getTheme().obtainStyledAttributes(null, styleableAttrs, defStyleAttr, 0);
            Resources res = context.getResources();

            backgroundColor = a.getColor(R.styleable.pspdf__ThumbnailBar_pspdf__backgroundColor, res.getColor(R.color.pspdf__color));
            // The width goes through setThumbnailWidth instead of a direct assignment, so a theme
            // value of 0 or less fails with IllegalArgumentException inside the constructor.
            // getDimensionPixelSize converts the dimension to whole pixels; for example, 40dp at
            // density 2.0 gives 80.
            setThumbnailWidth(a.getDimensionPixelSize(R.styleable.pspdf__ThumbnailBar_pspdf__thumbnailWidth, res.getDimensionPixelSize(R.dimen.pspdf__thumbnail_width)));
            setThumbnailHeight(a.getDimensionPixelSize(R.styleable.pspdf__ThumbnailBar_pspdf__thumbnailHeight, res.getDimensionPixelSize(R.dimen.pspdf__thumbnail_height)));
            // The border falls back to the platform black color, not a library color resource.
            thumbnailBorderColor = a.getColor(R.styleable.pspdf__ThumbnailBar_pspdf__thumbnailBorderColor, res.getColor(android.R.color.black));

            a.recycle();
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * Rejects 0 and negative values with IllegalArgumentException and leaves the stored width
         * unchanged. The height setter below applies the same check.
         */
        public Builder setThumbnailWidth(int thumbnailWidth) {
            if (thumbnailWidth <= 0) {
                throw new IllegalArgumentException("Thumbnail width has to be larger than 0.");
            }
            this.thumbnailWidth = thumbnailWidth;
            return this;
        }

        public Builder setThumbnailHeight(int thumbnailHeight) {
            if (thumbnailHeight <= 0) {
                throw new IllegalArgumentException("Thumbnail height has to be larger than 0.");
            }
            this.thumbnailHeight = thumbnailHeight;
            return this;
        }

        public Builder setThumbnailBorderColor(int thumbnailBorderColor) {
            this.thumbnailBorderColor = thumbnailBorderColor;
            return this;
        }

        /**
         * The width and height passed here have both passed the positive-size checks, whether they
         * came from the theme or from a setter.
         */
        public ThumbnailBarThemeConfiguration build() {
            return new AutoParcel_ThumbnailBarThemeConfiguration(backgroundColor, thumbnailWidth, thumbnailHeight, thumbnailBorderColor);
        }
    }
}
