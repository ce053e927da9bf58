/*
 * Holds the colors, icon resources and start-search count that style the inline search, read
 * through getters on an abstract Parcelable. Its nested Builder reads every value from the theme
 * style named by pspdf__inlineSearchStyle and fills any gaps with built-in defaults. Setters can
 * then override single values, and build() passes all nine values to
 * AutoParcel_InlineSearchThemeConfiguration in a fixed order. Values set after build() do not
 * reach an instance that has already been returned.
 */
package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;

import com.pspdfkit.R;

/**
 * Contains the theme configuration for {@link InlineSearchView inline search}.
 */
public abstract class InlineSearchThemeConfiguration implements Parcelable {
    public abstract int getTextColor();

    public abstract int getHintTextColor();

    public abstract int getNavigationTextColor();

    public abstract int getPrevIconColorTint();

    public abstract int getNextIconColorTint();

    public abstract int getBackIconColorTint();

    public abstract int getPrevIcon();

    public abstract int getNextIcon();

    public abstract int getStartSearchChars();

    public static class Builder {
        /**
         * The constructor uses these two values together. Changing either one changes which theme
         * entries feed every field.
         */
        private static final int[] styleableAttrs = R.styleable.pspdf__SearchViewInline;
        private static final int defStyleAttr = R.attr.pspdf__inlineSearchStyle;

        private int textColor;
        private int hintTextColor;
        private int navigationTextColor;
        private int prevIconColorTint;
        private int nextIconColorTint;
        private int backIconColorTint;
        private int prevIcon;
        private int nextIcon;
        private int startSearchChars;

        public Builder(Context context) {
            // A null AttributeSet and a defStyleRes of 0 mean values come only from the style that
            // the current theme assigns to defStyleAttr. Any attribute that style omits takes the
            // fallback passed to its read below.
            TypedArray a = context.getTheme().obtainStyledAttributes(null, styleableAttrs, defStyleAttr, 0);
            Resources res = context.getResources();

            // All six color fields fall back to the same white color resource, so a theme without
            // this style yields white text, hint, navigation text and icon tints.
            textColor = a.getColor(R.styleable.pspdf__SearchViewInline_pspdf__textColor, res.getColor(R.color.pspdf__color_white));
            hintTextColor = a.getColor(R.styleable.pspdf__SearchViewInline_pspdf__hintTextColor, res.getColor(R.color.pspdf__color_white));
            navigationTextColor = a.getColor(R.styleable.pspdf__SearchViewInline_pspdf__navigationTextColor, res.getColor(R.color.pspdf__color_white));
            prevIconColorTint = a.getColor(R.styleable.pspdf__SearchViewInline_pspdf__prevIconColorTint, res.getColor(R.color.pspdf__color_white));
            nextIconColorTint = a.getColor(R.styleable.pspdf__SearchViewInline_pspdf__nextIconColorTint, res.getColor(R.color.pspdf__color_white));
            backIconColorTint = a.getColor(R.styleable.pspdf__SearchViewInline_pspdf__backIconColorTint, res.getColor(R.color.pspdf__color_white));
            // Icons are stored as drawable resource ids, not colors. A missing attribute falls
            // back to the built-in left and right chevron drawables.
            prevIcon = a.getResourceId(R.styleable.pspdf__SearchViewInline_pspdf__prevIconDrawable, R.drawable.pspdf__ic_chevron_left_white);
            nextIcon = a.getResourceId(R.styleable.pspdf__SearchViewInline_pspdf__nextIconDrawable, R.drawable.pspdf__ic_chevron_right_white);
            // Falls back to 2 when the style does not set the attribute. Neither this read nor the
            // setter checks the range.
            startSearchChars = a.getInt(R.styleable.pspdf__SearchViewInline_pspdf__startSearchChars, 2);

            // Hands the TypedArray back to the framework, so every read of a must come before this
            // call.
            a.recycle();
        }

        /**
         * Each setter overwrites one theme-derived value and returns this for chaining. No setter
         * validates its argument, so any int, including 0 or a negative, is stored as given.
         */
        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setHintTextColor(int hintTextColor) {
            this.hintTextColor = hintTextColor;
            return this;
        }

        public Builder setNavigationTextColor(int navigationTextColor) {
            this.navigationTextColor = navigationTextColor;
            return this;
        }

        public Builder setPrevIconColorTint(int prevIconColorTint) {
            this.prevIconColorTint = prevIconColorTint;
            return this;
        }

        public Builder setNextIconTint(int nextIconColorTint) {
            this.nextIconColorTint = nextIconColorTint;
            return this;
        }

        public Builder setBackIconTint(int backIconColorTint) {
            this.backIconColorTint = backIconColorTint;
            return this;
        }

        public Builder setPrevIcon(int prevIcon) {
            this.prevIcon = prevIcon;
            return this;
        }

        public Builder setNextIcon(int nextIcon) {
            this.nextIcon = nextIcon;
            return this;
        }

        public Builder setStartSearchChars(int startSearchChars) {
            this.startSearchChars = startSearchChars;
            return this;
        }

        /**
         * Reads the field values at call time, so the same Builder can be changed and built again
         * to give a second, independent configuration.
         */
        public InlineSearchThemeConfiguration build() {
            return new AutoParcel_InlineSearchThemeConfiguration(textColor, hintTextColor, navigationTextColor, prevIconColorTint,
                    nextIconColorTint, backIconColorTint, prevIcon, nextIcon, startSearchChars);
        }
    }
}
