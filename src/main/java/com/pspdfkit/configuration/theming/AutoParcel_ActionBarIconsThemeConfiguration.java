/*
 * Holds a fixed set of ten int values for the action bar icon theme and supplies the abstract
 * ActionBarIconsThemeConfiguration with its getters, value equality, hashing, a text form and
 * Android Parcel support. Values enter once, through the package-private constructor or by reading
 * a Parcel, and no method changes them afterwards. writeToParcel writes the ten fields as boxed
 * values in declaration order, and the private Parcel constructor reads them back in that same
 * order. The two lists must therefore stay aligned whenever a field is added, removed or moved.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Declared final, so every instance of this class carries exactly the ten fields below and no
 * subclass can add more.
 */
final class AutoParcel_ActionBarIconsThemeConfiguration extends ActionBarIconsThemeConfiguration {

    private final int iconsColor;
    private final int iconsColorActivated;
    private final int outlineIcon;
    private final int searchIcon;
    private final int thumbnailGridIcon;
    private final int searchIconActivated;
    private final int outlineIconActivated;
    private final int thumbnailGridIconActivated;
    private final int editAnnotationsIcon;
    private final int shareIcon;

    /**
     * Stores each argument exactly as given, with no range checks. Because it is package-private,
     * it is reached only from this package or through the Parcel constructor further down.
     */
    AutoParcel_ActionBarIconsThemeConfiguration(
            int iconsColor,
            int iconsColorActivated,
            int outlineIcon,
            int searchIcon,
            int thumbnailGridIcon,
            int searchIconActivated,
            int outlineIconActivated,
            int thumbnailGridIconActivated,
            int editAnnotationsIcon,
            int shareIcon) {
        this.iconsColor = iconsColor;
        this.iconsColorActivated = iconsColorActivated;
        this.outlineIcon = outlineIcon;
        this.searchIcon = searchIcon;
        this.thumbnailGridIcon = thumbnailGridIcon;
        this.searchIconActivated = searchIconActivated;
        this.outlineIconActivated = outlineIconActivated;
        this.thumbnailGridIconActivated = thumbnailGridIconActivated;
        this.editAnnotationsIcon = editAnnotationsIcon;
        this.shareIcon = shareIcon;
    }

    @Override
    public int getIconsColor() {
        return iconsColor;
    }

    @Override
    public int getIconsColorActivated() {
        return iconsColorActivated;
    }

    @Override
    public int getOutlineIcon() {
        return outlineIcon;
    }

    @Override
    public int getSearchIcon() {
        return searchIcon;
    }

    @Override
    public int getThumbnailGridIcon() {
        return thumbnailGridIcon;
    }

    @Override
    public int getSearchIconActivated() {
        return searchIconActivated;
    }

    @Override
    public int getOutlineIconActivated() {
        return outlineIconActivated;
    }

    @Override
    public int getThumbnailGridIconActivated() {
        return thumbnailGridIconActivated;
    }

    @Override
    public int getEditAnnotationsIcon() {
        return editAnnotationsIcon;
    }

    @Override
    public int getShareIcon() {
        return shareIcon;
    }

    @Override
    public String toString() {
        return "ActionBarIconsThemeConfiguration{"
                + "iconsColor=" + iconsColor + ", "
                + "iconsColorActivated=" + iconsColorActivated + ", "
                + "outlineIcon=" + outlineIcon + ", "
                + "searchIcon=" + searchIcon + ", "
                + "thumbnailGridIcon=" + thumbnailGridIcon + ", "
                + "searchIconActivated=" + searchIconActivated + ", "
                + "outlineIconActivated=" + outlineIconActivated + ", "
                + "thumbnailGridIconActivated=" + thumbnailGridIconActivated + ", "
                + "editAnnotationsIcon=" + editAnnotationsIcon + ", "
                + "shareIcon=" + shareIcon
                + "}";
    }

    /**
     * Two objects are equal when all ten values match. The other object is read through its
     * getters, so any ActionBarIconsThemeConfiguration can compare equal, not only an instance of
     * this class. A null argument fails the instanceof test and yields false.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ActionBarIconsThemeConfiguration) {
            ActionBarIconsThemeConfiguration that = (ActionBarIconsThemeConfiguration) o;
            return (this.iconsColor == that.getIconsColor())
                    && (this.iconsColorActivated == that.getIconsColorActivated())
                    && (this.outlineIcon == that.getOutlineIcon())
                    && (this.searchIcon == that.getSearchIcon())
                    && (this.thumbnailGridIcon == that.getThumbnailGridIcon())
                    && (this.searchIconActivated == that.getSearchIconActivated())
                    && (this.outlineIconActivated == that.getOutlineIconActivated())
                    && (this.thumbnailGridIconActivated == that.getThumbnailGridIconActivated())
                    && (this.editAnnotationsIcon == that.getEditAnnotationsIcon())
                    && (this.shareIcon == that.getShareIcon());
        }
        return false;
    }

    /**
     * Folds the fields in declaration order: multiply the running value by 1000003, then XOR in
     * the next field, and let int overflow wrap silently. For example, starting from 1 the first
     * multiply gives 1000003, and an iconsColor of 5 turns that into 1000003 ^ 5 = 1000006 before
     * the next multiply. Objects that are equal under equals therefore get equal hashes.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.iconsColor;
        h *= 1000003;
        h ^= this.iconsColorActivated;
        h *= 1000003;
        h ^= this.outlineIcon;
        h *= 1000003;
        h ^= this.searchIcon;
        h *= 1000003;
        h ^= this.thumbnailGridIcon;
        h *= 1000003;
        h ^= this.searchIconActivated;
        h *= 1000003;
        h ^= this.outlineIconActivated;
        h *= 1000003;
        h ^= this.thumbnailGridIconActivated;
        h *= 1000003;
        h ^= this.editAnnotationsIcon;
        h *= 1000003;
        h ^= this.shareIcon;
        return h;
    }

    /**
     * The class loader passed to every readValue call in the Parcel constructor.
     */
    private static final ClassLoader classLoader = AutoParcel_ActionBarIconsThemeConfiguration.class.getClassLoader();

    /**
     * Reads ten values in the order writeToParcel wrote them. Each readValue returns an Object
     * that the (int) cast unboxes, so a null entry throws NullPointerException and an entry of
     * another type throws ClassCastException.
     */
    private AutoParcel_ActionBarIconsThemeConfiguration(Parcel in) {
        this(
                ((int) in.readValue(classLoader)),
                ((int) in.readValue(classLoader)),
                ((int) in.readValue(classLoader)),
                ((int) in.readValue(classLoader)),
                ((int) in.readValue(classLoader)),
                ((int) in.readValue(classLoader)),
                ((int) in.readValue(classLoader)),
                ((int) in.readValue(classLoader)),
                ((int) in.readValue(classLoader)),
                ((int) in.readValue(classLoader)));
    }

    /**
     * Zero reports that the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each int is boxed and written by writeValue together with a type tag, and flags is ignored.
     * This order is the read order of the Parcel constructor, so changing one without the other
     * shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.iconsColor);
        dest.writeValue(this.iconsColorActivated);
        dest.writeValue(this.outlineIcon);
        dest.writeValue(this.searchIcon);
        dest.writeValue(this.thumbnailGridIcon);
        dest.writeValue(this.searchIconActivated);
        dest.writeValue(this.outlineIconActivated);
        dest.writeValue(this.thumbnailGridIconActivated);
        dest.writeValue(this.editAnnotationsIcon);
        dest.writeValue(this.shareIcon);
    }

    /**
     * Android looks up this public static field named CREATOR when rebuilding the object from a
     * Parcel. newArray returns an array whose slots are all null.
     */
    public static final Parcelable.Creator<AutoParcel_ActionBarIconsThemeConfiguration> CREATOR
            = new Parcelable.Creator<AutoParcel_ActionBarIconsThemeConfiguration>() {
        @Override
        public AutoParcel_ActionBarIconsThemeConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_ActionBarIconsThemeConfiguration(in);
        }

        @Override
        public AutoParcel_ActionBarIconsThemeConfiguration[] newArray(int size) {
            return new AutoParcel_ActionBarIconsThemeConfiguration[size];
        }
    };

}
