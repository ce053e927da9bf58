/*
 * Describes the colors and drawable resources for the annotation toolbar icons and provides a
 * builder to assemble them. The builder starts from the current theme: its constructor reads the
 * style that the theme's toolbar icon style attribute points to, with a bundled fallback for each
 * entry. Setter calls then override single entries, and build passes all eleven values to the
 * parcelable implementation. build does not reset the builder, so calling it again yields another
 * instance holding the builder's current values.
 */
package com.pspdfkit.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.pspdfkit.R;

/**
 * Annotation toolbar icon theme configurations.
 */
@SuppressWarnings("CheckReturnValue")
public abstract class AnnotationToolbarThemeConfiguration implements Parcelable {

    /**
     * @return An icon color for the annotation toolbar.
     */
    @ColorInt
    public abstract int getIconsColor();

    /**
     * @return A selected icon color for the annotation toolbar.
     */
    @ColorInt
    public abstract int getActivatedIconsColor();

    /**
     * @return The highlight annotation tool icon drawable resource.
     */
    @DrawableRes
    public abstract int getHighlightIcon();

    /**
     * @return The squiggly annotation tool icon drawable resource.
     */
    @DrawableRes
    public abstract int getSquigglyIcon();

    /**
     * @return The strikeout annotation tool icon drawable resource.
     */
    @DrawableRes
    public abstract int getStrikeOutIcon();

    /**
     * @return The underline annotation tool icon drawable resource.
     */
    @DrawableRes
    public abstract int getUnderlineIcon();

    /**
     * @return The note annotation tool icon drawable resource.
     */
    @DrawableRes
    public abstract int getNoteIcon();

    /**
     * @return The ink annotation tool icon drawable resource.
     */
    @DrawableRes
    public abstract int getInkIcon();

    /**
     * @return The free text annotation tool icon drawable resource.
     */
    @DrawableRes
    public abstract int getFreeTextIcon();

    /**
     * @return The delete annotation tool icon drawable resource.
     */
    @DrawableRes
    public abstract int getTrashIcon();

    /**
     * @return The share annotation tool icon drawable resource.
     */
    @DrawableRes
    public abstract int getShareIcon();

    /**
     * Because the builder starts with the theme's values, a setter only needs to be called for
     * what should differ from the theme.
     */
    public static class Builder {

        /**
         * The attribute set read from the style; every index used in the constructor belongs to
         * this set.
         */
        private static final int[] styleableIds = R.styleable.pspdf__AnnotationToolbarIcons;
        private static final int defaultStyleAttr = R.attr.pspdf__annotationToolbarIconsStyle;

        private int iconsColor;
        private int highlightIcon;
        private int squigglyIcon;
        private int strikeoutIcon;
        private int underlineIcon;
        private int noteIcon;
        private int freeTextIcon;
        private int inkIcon;
        private int trashIcon;
        private int iconsColorActivated;
        private int shareIcon;

        public Builder(Context context) {

            // With no AttributeSet and a default style resource of 0, values come only from the
            // style named by the theme attribute. When that style or one of its attributes is
            // missing, the fallbacks below are used instead.
            TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(null, styleableIds, defaultStyleAttr, 0);

            // Only the two color fallbacks need this; the icon fallbacks are resource IDs that are
            // stored as they are.
            final Resources resources = context.getResources();

            // Colors.
            iconsColor = styledAttributes.getColor(R.styleable.pspdf__AnnotationToolbarIcons_pspdf__iconsColor, resources.getColor(R.color.pspdf__color_white));
            // The activated color falls back to the same white resource as the normal color, so
            // without a theme value both states look the same.
            iconsColorActivated = styledAttributes.getColor(R.styleable.pspdf__AnnotationToolbarIcons_pspdf__iconsColorActivated, resources.getColor(R.color.pspdf__color_white));

            // Icons.
            highlightIcon = styledAttributes.getResourceId(R.styleable.pspdf__AnnotationToolbarIcons_pspdf__highlightIcon, R.drawable.pspdf__ic_highlight);
            squigglyIcon = styledAttributes.getResourceId(R.styleable.pspdf__AnnotationToolbarIcons_pspdf__squigglyIcon, R.drawable.pspdf__ic_squiggly);
            strikeoutIcon = styledAttributes.getResourceId(R.styleable.pspdf__AnnotationToolbarIcons_pspdf__strikeoutIcon, R.drawable.pspdf__ic_strikeout);
            underlineIcon = styledAttributes.getResourceId(R.styleable.pspdf__AnnotationToolbarIcons_pspdf__underlineIcon, R.drawable.pspdf__ic_underline);
            noteIcon = styledAttributes.getResourceId(R.styleable.pspdf__AnnotationToolbarIcons_pspdf__noteIcon, R.drawable.pspdf__ic_note);
            // The ink tool falls back to the stylus drawable.
            inkIcon = styledAttributes.getResourceId(R.styleable.pspdf__AnnotationToolbarIcons_pspdf__inkIcon, R.drawable.pspdf__ic_stylus);
            freeTextIcon = styledAttributes.getResourceId(R.styleable.pspdf__AnnotationToolbarIcons_pspdf__freeTextIcon, R.drawable.pspdf__ic_freetext);
            trashIcon = styledAttributes.getResourceId(R.styleable.pspdf__AnnotationToolbarIcons_pspdf__trashIcon, R.drawable.pspdf__ic_delete);
            shareIcon = styledAttributes.getResourceId(R.styleable.pspdf__AnnotationToolbarIcons_pspdf__shareIcon, R.drawable.pspdf__ic_share);

            // Must come after every read, since a recycled TypedArray can no longer be used.
            styledAttributes.recycle();
        }

        /**
         * Setters store any int without checking it, and the last call for a field replaces the
         * theme value.
         */
        public Builder iconsColor(@ColorInt int iconsColor) {
            this.iconsColor = iconsColor;
            return this;
        }

        public Builder iconsColorActivated(@ColorInt int iconsColorActivated) {
            this.iconsColorActivated = iconsColorActivated;
            return this;
        }

        public Builder highlightIcon(@DrawableRes int highlightIcon) {
            this.highlightIcon = highlightIcon;
            return this;
        }

        public Builder squigglyIcon(@DrawableRes int squigglyIcon) {
            this.squigglyIcon = squigglyIcon;
            return this;
        }

        public Builder strikeoutIcon(@DrawableRes int strikeoutIcon) {
            this.strikeoutIcon = strikeoutIcon;
            return this;
        }

        public Builder underlineIcon(@DrawableRes int underlineIcon) {
            this.underlineIcon = underlineIcon;
            return this;
        }

        public Builder noteIcon(@DrawableRes int noteIcon) {
            this.noteIcon = noteIcon;
            return this;
        }

        public Builder inkIcon(@DrawableRes int inkIcon) {
            this.inkIcon = inkIcon;
            return this;
        }

        public Builder freeTextIcon(@DrawableRes int freeTextIcon) {
            this.freeTextIcon = freeTextIcon;
            return this;
        }

        public Builder trashIcon(@DrawableRes int trashIcon) {
            this.trashIcon = trashIcon;
            return this;
        }

        public Builder shareIcon(@DrawableRes int shareIcon) {
            this.shareIcon = shareIcon;
            return this;
        }

        @NonNull
        public AnnotationToolbarThemeConfiguration build() {
            // Arguments are positional, with the two colors first and then the nine icons. This
            // order must match the constructor's parameter list, because swapping two ints would
            // still compile and silently exchange icons.
            return new AutoParcel_AnnotationToolbarThemeConfiguration(iconsColor, iconsColorActivated, highlightIcon, squigglyIcon, strikeoutIcon, underlineIcon, noteIcon, inkIcon, freeTextIcon, trashIcon, shareIcon);
        }
    }
}
