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
 * Action bar icon theme configurations.
 */
@SuppressWarnings("CheckReturnValue")
public abstract class ActionBarIconsThemeConfiguration implements Parcelable {

    /**
     * @return An icon color for the action bar icons.
     */
    @ColorInt
    public abstract int getIconsColor();

    /**
     * @return A selected icon color for the action bar icons.
     */
    @ColorInt
    public abstract int getIconsColorActivated();

    /**
     * @return An icon drawable resource ID for the outline menu option.
     */
    public abstract int getOutlineIcon();

    /**
     * @return An icon drawable resource ID for the search menu option.
     */
    public abstract int getSearchIcon();

    /**
     * @return A selected icon drawable resource ID for the search menu option.
     */
    public abstract int getSearchIconActivated();

    /**
     * @return A selected icon drawable resource ID for the outline menu option.
     */
    public abstract int getOutlineIconActivated();

    /**
     * @return An icon drawable resource ID for the thumbnail grid menu option.
     */
    public abstract int getThumbnailGridIcon();

    /**
     * @return A selected icon drawable resource ID for the thumbnail grid menu option.
     */
    public abstract int getThumbnailGridIconActivated();

    /**
     * @return An icon drawable resource ID for the annotation editing menu option.
     */
    @DrawableRes
    public abstract int getEditAnnotationsIcon();

    /**
     * @return An icon drawable resource ID for the share menu option.
     */
    @DrawableRes
    public abstract int getShareIcon();

    /**
     * Builder for ActionBarIconsThemeConfiguration. The constructor loads every value from the
     * pspdf__actionBarIconsStyle theme attribute, and setters override individual values.
     */
    public static class Builder {

        private static final int[] styleableIds = R.styleable.pspdf__ActionBarIcons;
        private static final int defaultStyleAttr = R.attr.pspdf__actionBarIconsStyle;

        private int iconsColor;
        private int iconsColorActivated;
        private int outlineIcon;
        private int searchIcon;
        private int thumbnailGridIcon;
        private int editAnnotationsIcon;
        private int shareIcon;
        private int searchIconActivated;
        private int outlineIconActivated;
        private int thumnailGridIconActivated;

        public Builder(Context context) {
            // Attributes the theme leaves unset fall back to the library defaults passed to each
            // getter.
            TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(null, styleableIds, defaultStyleAttr, 0);

            final Resources resources = context.getResources();

            // Regular color and icons.
            iconsColor = styledAttributes.getColor(R.styleable.pspdf__ActionBarIcons_pspdf__iconsColor, resources.getColor(R.color.pspdf__color_white));
            outlineIcon = styledAttributes.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__outlineIcon, R.drawable.pspdf__ic_outline);
            searchIcon = styledAttributes.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__searchIcon, R.drawable.pspdf__ic_search);
            thumbnailGridIcon = styledAttributes.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__gridIcon, R.drawable.pspdf__ic_thumbnails);
            editAnnotationsIcon = styledAttributes.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__editAnnotationsIcon, R.drawable.pspdf__ic_edit_annotations);
            shareIcon = styledAttributes.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__shareIcon, R.drawable.pspdf__ic_share);

            // Activated mode color and icons.
            iconsColorActivated = styledAttributes.getColor(R.styleable.pspdf__ActionBarIcons_pspdf__iconsColorActivated, resources.getColor(R.color.pspdf__color_white));
            // The activated outline and search icons default to the same drawables as the regular
            // icons. Only the grid icon has a separate activated default.
            outlineIconActivated = styledAttributes.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__outlineIconActivated, R.drawable.pspdf__ic_outline);
            searchIconActivated = styledAttributes.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__searchIconActivated, R.drawable.pspdf__ic_search);
            thumnailGridIconActivated = styledAttributes.getResourceId(R.styleable.pspdf__ActionBarIcons_pspdf__gridIconActivated, R.drawable.pspdf__ic_thumbnails_active);

            // Recycled after the last read; the TypedArray must not be used afterwards.
            styledAttributes.recycle();
        }

        public Builder setIconsColor(@ColorInt int iconsColor) {
            this.iconsColor = iconsColor;
            return this;
        }

        public Builder setIconsColorActivated(@ColorInt int iconsColorActivated) {
            this.iconsColorActivated = iconsColorActivated;
            return this;
        }

        public Builder setOutlineIcon(@DrawableRes int outlineIcon) {
            this.outlineIcon = outlineIcon;
            return this;
        }

        public Builder setSearchIcon(@DrawableRes int searchIcon) {
            this.searchIcon = searchIcon;
            return this;
        }

        public Builder setThumbnailGridIcon(@DrawableRes int thumbnailGridIcon) {
            this.thumbnailGridIcon = thumbnailGridIcon;
            return this;
        }

        public Builder setOutlineIconActivated(@DrawableRes int outlineIconActivated) {
            this.outlineIconActivated = outlineIconActivated;
            return this;
        }

        public Builder setSearchIconActivated(@DrawableRes int searchIconActivated) {
            this.searchIconActivated = searchIconActivated;
            return this;
        }

        public Builder setThumbnailGridIconActivated(@DrawableRes int thumbnailGridIconActivated) {
            this.thumnailGridIconActivated = thumbnailGridIconActivated;
            return this;
        }

        public Builder setEditAnnotationsIcon(@DrawableRes int editAnnotationsIcon) {
            this.editAnnotationsIcon = editAnnotationsIcon;
            return this;
        }

        public Builder setShareIcon(@DrawableRes int shareIcon) {
            this.shareIcon = shareIcon;
            return this;
        }

        @NonNull
        public ActionBarIconsThemeConfiguration build() {
            // The argument order here differs from the field declaration order. All arguments are
            // ints, so a misordering still compiles and must be checked against the constructor.
            return new AutoParcel_ActionBarIconsThemeConfiguration(iconsColor, iconsColorActivated, outlineIcon, searchIcon, thumbnailGridIcon,
                    searchIconActivated, outlineIconActivated, thumnailGridIconActivated, editAnnotationsIcon, shareIcon);
        }
    }
}
