package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;

import com.pspdfkit.R;

/**
 * Theme values for the document view. Build instances with Builder, which starts from the current
 * theme's styled attributes.
 */
public abstract class DocumentThemeConfiguration implements Parcelable {
    /**
     * Returns the document background color.
     * @return The document background color.
     */
    public abstract int getBackgroundColor();

    /**
     * Returns the background color of the text search result highlight.
     * @return The background color of the text search result highlight as an ARGB
     * integer.
     */
    public abstract int getSearchResultBackgroundColor();

    /**
     * Returns the stroke color used around the text search result highlight.
     * @return The border color of the text search result highlight as an ARGB
     * integer.
     */
    public abstract int getSearchResultBorderColor();

    /**
     * Returns the stroke width used around the text search result highlight.
     * @return The border stroke width of the text search result highlight in pixels.
     */
    public abstract int getSearchResultBorderWidth();

    /**
     * Returns the padding used around the text search result highlight.
     * @return The padding around the text search result highlight in pixels.
     */
    public abstract int getSearchResultPadding();

    /**
     * Padding used around annotations matching a search result.
     * @return The padding around annotations matching search result in pixels.
     */
    public abstract int getSearchResultAnnotationPadding();

    /**
     * Padding used for the search result animation.
     * @return The padding for the search result animation in pixels.
     */
    public abstract int getSearchResultAnimationPadding();

    /**
     * Ratio between search result highlight rectangle height and its corner radius.
     * @return The ratio between search result highlight rectangle height and the corner radius of
     * that rectangle.
     */
    public abstract float getSearchResultCornerRadiusToHeightRatio();

    /**
     * Minimal corner radius of the search result highlight rectangle. See
     * {@link #getSearchResultCornerRadiusToHeightRatio()} for more info.
     * @return Minimum search result highlight corner radius in pixels.
     */
    public abstract int getSearchResultMinCornerRadius();

    /**
     * Maximal corner radius of the search result highlight rectangle. See
     * {@link #getSearchResultCornerRadiusToHeightRatio()} for more info.
     * @return Maximum search result highlight corner radius in pixels.
     */
    public abstract int getSearchResultMaxCornerRadius();

    /**
     * Mutable, unsynchronized collector of theme values. Each build call snapshots the current
     * values into a new immutable object, so the builder can be reused after building.
     */
    public static class Builder {
        private static final int[] styleableAttributes = R.styleable.pspdf__Document;
        private static final int defaultStyleAttribute = R.attr.pspdf__documentStyle;

        private int backgroundColor;
        private int searchResultBackgroundColor;
        private int searchResultBorderColor;
        private int searchResultBorderWidth;
        private int searchResultPadding;
        private int searchResultAnnotationPadding;
        private int searchResultAnimationPadding;
        private float searchResultCornerRadiusToHeightRatio;
        private int searchResultMinCornerRadius;
        private int searchResultMaxCornerRadius;

        /**
         * Reads the defaults from the context theme, using the pspdf__documentStyle default style
         * attribute. Values missing from the theme fall back to library resources. Setters called
         * later override these defaults.
         */
        public Builder(Context context) {
            //noinspection ConstantConditions
            TypedArray styledAttributes = context.getTheme()
                    .obtainStyledAttributes(null, styleableAttributes, defaultStyleAttribute, 0);
            // The fallback resources are looked up eagerly, even when the theme supplies the
            // attribute.
            Resources resources = context.getResources();

            backgroundColor = styledAttributes.getColor(R.styleable.pspdf__Document_pspdf__backgroundColor, 
                    resources.getColor(R.color.pspdf__color_gray_light));
            searchResultBackgroundColor = styledAttributes.getColor(R.styleable.pspdf__Document_pspdf__searchResultBackgroundColor,
                    resources.getColor(R.color.pspdf__color_highlight));
            searchResultBorderColor = styledAttributes.getColor(R.styleable.pspdf__Document_pspdf__searchResultBorderColor,
                    resources.getColor(R.color.pspdf__color_black));
            // getDimensionPixelSize rounds, and a non-zero width never becomes 0 pixels. The
            // paddings below use getDimensionPixelOffset, which truncates instead.
            searchResultBorderWidth = styledAttributes.getDimensionPixelSize(R.styleable.pspdf__Document_pspdf__searchResultBorderWidth,
                    resources.getDimensionPixelSize(R.dimen.pspdf__search_result_border_width));
            searchResultPadding = styledAttributes.getDimensionPixelOffset(R.styleable.pspdf__Document_pspdf__searchResultPadding,
                    resources.getDimensionPixelOffset(R.dimen.pspdf__search_result_padding));
            searchResultAnnotationPadding = styledAttributes.getDimensionPixelOffset(R.styleable.pspdf__Document_pspdf__searchResultAnnotationPadding,
                    resources.getDimensionPixelOffset(R.dimen.pspdf__search_result_annotation_padding));
            searchResultAnimationPadding = styledAttributes.getDimensionPixelOffset(R.styleable.pspdf__Document_pspdf__searchResultAnimationPadding,
                    resources.getDimensionPixelOffset(R.dimen.pspdf__search_result_animation_padding));

            // Ratio fallback is a literal 0.1, not a resource. For example, a 40 pixel tall
            // highlight gives a radius of 4 pixels before the min and max bounds are applied.
            searchResultCornerRadiusToHeightRatio = styledAttributes.getFloat(
                    R.styleable.pspdf__Document_pspdf__searchResultCornerRadiusToHeightRatio,
                    0.1f);
            searchResultMinCornerRadius = styledAttributes.getDimensionPixelOffset(
                    R.styleable.pspdf__Document_pspdf__searchResultCornerRadiusMin,
                    resources.getDimensionPixelOffset(R.dimen.pspdf__search_result_min_corner_radius));
            searchResultMaxCornerRadius = styledAttributes.getDimensionPixelOffset(
                    R.styleable.pspdf__Document_pspdf__searchResultCornerRadiusMax,
                    resources.getDimensionPixelOffset(R.dimen.pspdf__search_result_max_corner_radius));

            // The TypedArray is recycled only after every read. Reading from it after this call is
            // not allowed.
            styledAttributes.recycle();
        }

        /** @deprecated Use {@link #backgroundColor(int)} instead. */
        @SuppressWarnings("UnusedReturnValue")
        @Deprecated
        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /** @deprecated Use {@link #searchResultBackgroundColor(int)} instead. */
        @SuppressWarnings("UnusedReturnValue")
        @Deprecated
        public Builder setSearchResultBackgroundColor(int searchResultBackgroundColor) {
            this.searchResultBackgroundColor = searchResultBackgroundColor;
            return this;
        }

        /** @deprecated Use {@link #searchResultBorderColor(int)} instead. */
        @SuppressWarnings("UnusedReturnValue")
        @Deprecated
        public Builder setSearchResultBorderColor(int searchResultBorderColor) {
            this.searchResultBorderColor = searchResultBorderColor;
            return this;
        }

        /**
         * Set the document background color.
         * @param backgroundColor The document background color.
         * @return Builder instance for chaining.
         */
        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * Set the background color of the text search result highlight.
         * @param searchResultBackgroundColor The background color of the text search result
         * highlight as an ARGB integer.
         * @return Builder instance for chaining.
         */
        public Builder searchResultBackgroundColor(int searchResultBackgroundColor) {
            this.searchResultBackgroundColor = searchResultBackgroundColor;
            return this;
        }

        /**
         * Set the stroke color used around the text search result highlight.
         * @param searchResultBorderColor The border color of the text search result highlight as
         * an ARGB integer.
         * @return Builder instance for chaining.
         */
        public Builder searchResultBorderColor(int searchResultBorderColor) {
            this.searchResultBorderColor = searchResultBorderColor;
            return this;
        }

        /**
         * Set the stroke width used around the text search result highlight.
         * @param searchResultBorderWidth The border stroke width of the text search result
         * highlight in pixels.
         * @return Builder instance for chaining.
         */
        public Builder searchResultBorderWidth(int searchResultBorderWidth) {
            this.searchResultBorderWidth = searchResultBorderWidth;
            return this;
        }

        /**
         * Set the padding used around the text search result highlight.
         * @param searchResultPadding The padding around the text search result highlight
         * in pixels.
         * @return Builder instance for chaining.
         */
        public Builder searchResultPadding(int searchResultPadding) {
            this.searchResultPadding = searchResultPadding;
            return this;
        }

        /**
         * Set the padding used around annotations matching a search result.
         * @param searchResultAnnotationPadding The padding around annotations matching search result
         * in pixels.
         * @return Builder instance for chaining.
         */
        public Builder searchResultAnnotationPadding(int searchResultAnnotationPadding) {
            this.searchResultAnnotationPadding = searchResultAnnotationPadding;
            return this;
        }

        /**
         * Set the padding used for the search result animation.
         * @param searchResultAnimationPadding The padding for the search result animation
         * in pixels.
         * @return Builder instance for chaining.
         */
        public Builder searchResultAnimationPadding(int searchResultAnimationPadding) {
            this.searchResultAnimationPadding = searchResultAnimationPadding;
            return this;
        }

        /**
         * Set the ratio between search result highlight rectangle height and its corner radius.
         * See {@link DocumentThemeConfiguration#getSearchResultCornerRadiusToHeightRatio()}.
         * @param searchResultCornerRadiusToHeightRatio The ratio between search result highlight
         * rectangle height and the corner radius of that rectangle.
         * @return Builder instance for chaining.
         */
        public Builder searchResultCornerRadiusToHeightRatio(
                float searchResultCornerRadiusToHeightRatio) {
            this.searchResultCornerRadiusToHeightRatio = searchResultCornerRadiusToHeightRatio;
            return this;
        }

        /**
         * Set the minimal corner radius of the search result highlight rectangle. See
         * {@link DocumentThemeConfiguration#getSearchResultCornerRadiusToHeightRatio()} for more info.
         * @param searchResultMinCornerRadius Minimum search result highlight corner radius
         * in pixels.
         * @return Builder instance for chaining.
         */
        public Builder searchResultMinCornerRadius(int searchResultMinCornerRadius) {
            this.searchResultMinCornerRadius = searchResultMinCornerRadius;
            return this;
        }

        /**
         * Set the maximum corner radius of the search result highlight rectangle. See
         * {@link DocumentThemeConfiguration#getSearchResultCornerRadiusToHeightRatio()} for more info.
         * @param searchResultMaxCornerRadius Maximum search result highlight corner radius
         * in pixels.
         * @return Builder instance for chaining.
         */
        public Builder searchResultMaxCornerRadius(int searchResultMaxCornerRadius) {
            this.searchResultMaxCornerRadius = searchResultMaxCornerRadius;
            return this;
        }

        /**
         * Creates DocumentThemeConfiguration with the set values.
         * @return New DocumentThemeConfiguration configuration.
         */
        public DocumentThemeConfiguration build() {
            return new AutoParcel_DocumentThemeConfiguration(
                    backgroundColor,
                    searchResultBackgroundColor,
                    searchResultBorderColor,
                    searchResultBorderWidth,
                    searchResultPadding,
                    searchResultAnnotationPadding,
                    searchResultAnimationPadding,
                    searchResultCornerRadiusToHeightRatio,
                    searchResultMinCornerRadius,
                    searchResultMaxCornerRadius);
        }
    }
}
