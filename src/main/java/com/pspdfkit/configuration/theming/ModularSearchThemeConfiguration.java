/*
 * Describes the full styling of the modular search panel, exposed as getters on an abstract
 * Parcelable. It covers panel, input field, separator, list item and highlight colors, a list
 * selector resource, and two integer limits. Its Builder works in a fixed order: the constructor
 * resolves all fourteen values from the theme style named by pspdf__modularSearchStyle, chained
 * setters overwrite chosen values, and build() passes them to
 * AutoParcel_ModularSearchThemeConfiguration. Fallbacks differ per field and mix white, grays,
 * black, transparent and a highlight color.
 */
package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;

import com.pspdfkit.R;

/**
 * Contains the theme configuration for {@link ModularSearchView modular search}.
 */
public abstract class ModularSearchThemeConfiguration implements Parcelable {
    public abstract int getBackgroundColor();

    public abstract int getInputFieldTextColor();

    public abstract int getInputFieldHintColor();

    public abstract int getInputFieldBackgroundColor();

    public abstract int getSeparatorColor();

    public abstract int getListItemBackgroundColor();

    public abstract int getListItemTitleColor();

    public abstract int getListItemSubtitleColor();

    public abstract int getListSelector();

    public abstract int getHighlightBackgroundColor();

    public abstract int getHighlightTextColor();

    public abstract int getHighlightBorderColor();

    public abstract int getStartSearchChars();

    public abstract int getSnippetLength();

    public static class Builder {
        /**
         * The constructor makes a single obtainStyledAttributes call with this array. Every index
         * constant read below must belong to this same styleable array.
         */
        private static final int[] styleableAttrs = R.styleable.pspdf__SearchViewModular;
        private static final int defStyleAttr = R.attr.pspdf__modularSearchStyle;

        private int backgroundColor;
        private int inputFieldTextColor;
        private int inputFieldHintColor;
        private int inputFieldBackgroundColor;
        private int separatorColor;
        private int listItemBackgroundColor;
        private int listItemTitleColor;
        private int listItemSubtitleColor;
        private int listSelector;
        private int highlightBackgroundColor;
        private int highlightTextColor;
        private int highlightBorderColor;
        private int startSearchChars;
        private int snippetLength;

        public Builder(Context context) {
            // With no AttributeSet and no fallback style resource, only the theme's style for
            // defStyleAttr supplies values. Attributes that style lacks resolve to the defaults
            // passed to each getter.
            TypedArray a = context.getTheme().obtainStyledAttributes(null, styleableAttrs, defStyleAttr, 0);
            Resources res = context.getResources();

            // Colors are resolved to int color values here, when the Builder is created.
            backgroundColor = a.getColor(R.styleable.pspdf__SearchViewModular_pspdf__backgroundColor, res.getColor(R.color.pspdf__color_white));
            inputFieldTextColor = a.getColor(R.styleable.pspdf__SearchViewModular_pspdf__inputFieldTextColor, res.getColor(R.color.pspdf__color_gray_dark));
            inputFieldHintColor = a.getColor(R.styleable.pspdf__SearchViewModular_pspdf__inputFieldHintColor, res.getColor(R.color.pspdf__color_gray));
            // The input field and list item backgrounds fall back to the platform's transparent
            // color rather than a library color.
            inputFieldBackgroundColor = a.getColor(R.styleable.pspdf__SearchViewModular_pspdf__inputFieldBackgroundColor, res.getColor(android.R.color.transparent));
            separatorColor = a.getColor(R.styleable.pspdf__SearchViewModular_pspdf__separatorColor, res.getColor(R.color.pspdf__color_gray_light));
            // Unlike the color fields, this is a resource id, and it falls back to 0, which
            // Android never assigns to a real resource.
            listSelector = a.getResourceId(R.styleable.pspdf__SearchViewModular_pspdf__listItemSelector, 0);
            listItemBackgroundColor = a.getColor(R.styleable.pspdf__SearchViewModular_pspdf__listItemBackgroundColor, res.getColor(android.R.color.transparent));
            listItemTitleColor = a.getColor(R.styleable.pspdf__SearchViewModular_pspdf__listItemTitleColor, res.getColor(R.color.pspdf__color_gray));
            listItemSubtitleColor = a.getColor(R.styleable.pspdf__SearchViewModular_pspdf__listItemSubtitleColor, res.getColor(R.color.pspdf__color_gray_dark));
            // The highlight background falls back to its own highlight color resource, while the
            // highlight text and border both fall back to black.
            highlightBackgroundColor = a.getColor(R.styleable.pspdf__SearchViewModular_pspdf__highlightBackgroundColor, res.getColor(R.color.pspdf__color_highlight));
            highlightTextColor = a.getColor(R.styleable.pspdf__SearchViewModular_pspdf__highlightTextColor, res.getColor(R.color.pspdf__color_black));
            highlightBorderColor = a.getColor(R.styleable.pspdf__SearchViewModular_pspdf__highlightBorderColor, res.getColor(R.color.pspdf__color_black));
            // The style can omit this attribute or snippetLength below; the fallbacks are then 2
            // and 80. Neither value is range-checked anywhere in this class.
            startSearchChars = a.getInt(R.styleable.pspdf__SearchViewModular_pspdf__startSearchChars, 2);
            snippetLength = a.getInt(R.styleable.pspdf__SearchViewModular_pspdf__snippetLength, 80);

            // Must come after the last read of a, because a recycled TypedArray may not be used
            // again. Any new attribute read has to go above this line.
            a.recycle();
        }

        /**
         * Setters replace theme values one at a time and return this, so calls can be chained
         * before build(). The last call for a field wins.
         */
        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setInputFieldTextColor(int inputFieldTextColor) {
            this.inputFieldTextColor = inputFieldTextColor;
            return this;
        }

        public Builder setInputFieldHintColor(int inputFieldHintColor) {
            this.inputFieldHintColor = inputFieldHintColor;
            return this;
        }

        public Builder setInputFieldBackgroundColor(int inputFieldBackgroundColor) {
            this.inputFieldBackgroundColor = inputFieldBackgroundColor;
            return this;
        }

        public Builder setSeparatorColor(int separatorColor) {
            this.separatorColor = separatorColor;
            return this;
        }

        public Builder setListItemBackgroundColor(int listItemBackgroundColor) {
            this.listItemBackgroundColor = listItemBackgroundColor;
            return this;
        }

        public Builder setListItemTitleColor(int listItemTitleColor) {
            this.listItemTitleColor = listItemTitleColor;
            return this;
        }

        public Builder setListItemSubtitleColor(int listItemSubtitleColor) {
            this.listItemSubtitleColor = listItemSubtitleColor;
            return this;
        }

        public Builder setListSelector(int listSelector) {
            this.listSelector = listSelector;
            return this;
        }

        public Builder setHighlightBackgroundColor(int highlightBackgroundColor) {
            this.highlightBackgroundColor = highlightBackgroundColor;
            return this;
        }

        public Builder setHighlightTextColor(int highlightTextColor) {
            this.highlightTextColor = highlightTextColor;
            return this;
        }

        public Builder setHighlightBorderColor(int highlightBorderColor) {
            this.highlightBorderColor = highlightBorderColor;
            return this;
        }

        public Builder setStartSearchChars(int startSearchChars) {
            this.startSearchChars = startSearchChars;
            return this;
        }

        public Builder setSnippetLength(int snippetLength) {
            this.snippetLength = snippetLength;
            return this;
        }

        /**
         * The argument order must match the constructor of
         * AutoParcel_ModularSearchThemeConfiguration exactly. All fourteen are ints, so swapping
         * two of them still compiles but silently mixes up values.
         */
        public ModularSearchThemeConfiguration build() {
            return new AutoParcel_ModularSearchThemeConfiguration(backgroundColor, inputFieldTextColor,
                    inputFieldHintColor, inputFieldBackgroundColor, separatorColor, listItemBackgroundColor,
                    listItemTitleColor, listItemSubtitleColor, listSelector, highlightBackgroundColor,
                    highlightTextColor, highlightBorderColor, startSearchChars, snippetLength);
        }
    }
}
