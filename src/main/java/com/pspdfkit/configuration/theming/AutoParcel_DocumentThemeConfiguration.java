/*
 * Carries the document theme settings, nine ints and one float, and implements the abstract
 * DocumentThemeConfiguration with getters, value equality, hashing, toString and Android Parcel
 * round-tripping. Data enters through the package-private constructor or the Parcel constructor
 * and is never changed afterwards. writeToParcel and the Parcel constructor must list the fields
 * in the same order, and the only float, searchResultCornerRadiusToHeightRatio, must stay at the
 * same position in both, or its cast will fail. The float is compared and hashed through its bit
 * pattern, so equals and hashCode stay consistent with each other.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Final, so equality and hashing over the ten fields below cover the whole state of each instance.
 */
final class AutoParcel_DocumentThemeConfiguration extends DocumentThemeConfiguration {

    private final int backgroundColor;
    private final int searchResultBackgroundColor;
    private final int searchResultBorderColor;
    private final int searchResultBorderWidth;
    private final int searchResultPadding;
    private final int searchResultAnnotationPadding;
    private final int searchResultAnimationPadding;
    /**
     * The only non-int field, so it needs special handling in equals, hashCode and unparcelling.
     */
    private final float searchResultCornerRadiusToHeightRatio;
    private final int searchResultMinCornerRadius;
    private final int searchResultMaxCornerRadius;

    /**
     * Assigns the ten arguments as given, with no range checks. Note that the eighth parameter is
     * the float, which the Parcel constructor must supply at the same position.
     */
    AutoParcel_DocumentThemeConfiguration(
            int backgroundColor,
            int searchResultBackgroundColor,
            int searchResultBorderColor,
            int searchResultBorderWidth,
            int searchResultPadding,
            int searchResultAnnotationPadding,
            int searchResultAnimationPadding,
            float searchResultCornerRadiusToHeightRatio,
            int searchResultMinCornerRadius,
            int searchResultMaxCornerRadius) {
        this.backgroundColor = backgroundColor;
        this.searchResultBackgroundColor = searchResultBackgroundColor;
        this.searchResultBorderColor = searchResultBorderColor;
        this.searchResultBorderWidth = searchResultBorderWidth;
        this.searchResultPadding = searchResultPadding;
        this.searchResultAnnotationPadding = searchResultAnnotationPadding;
        this.searchResultAnimationPadding = searchResultAnimationPadding;
        this.searchResultCornerRadiusToHeightRatio = searchResultCornerRadiusToHeightRatio;
        this.searchResultMinCornerRadius = searchResultMinCornerRadius;
        this.searchResultMaxCornerRadius = searchResultMaxCornerRadius;
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public int getSearchResultBackgroundColor() {
        return searchResultBackgroundColor;
    }

    @Override
    public int getSearchResultBorderColor() {
        return searchResultBorderColor;
    }

    @Override
    public int getSearchResultBorderWidth() {
        return searchResultBorderWidth;
    }

    @Override
    public int getSearchResultPadding() {
        return searchResultPadding;
    }

    @Override
    public int getSearchResultAnnotationPadding() {
        return searchResultAnnotationPadding;
    }

    @Override
    public int getSearchResultAnimationPadding() {
        return searchResultAnimationPadding;
    }

    @Override
    public float getSearchResultCornerRadiusToHeightRatio() {
        return searchResultCornerRadiusToHeightRatio;
    }

    @Override
    public int getSearchResultMinCornerRadius() {
        return searchResultMinCornerRadius;
    }

    @Override
    public int getSearchResultMaxCornerRadius() {
        return searchResultMaxCornerRadius;
    }

    @Override
    public String toString() {
        return "DocumentThemeConfiguration{"
                + "backgroundColor=" + backgroundColor + ", "
                + "searchResultBackgroundColor=" + searchResultBackgroundColor + ", "
                + "searchResultBorderColor=" + searchResultBorderColor + ", "
                + "searchResultBorderWidth=" + searchResultBorderWidth + ", "
                + "searchResultPadding=" + searchResultPadding + ", "
                + "searchResultAnnotationPadding=" + searchResultAnnotationPadding + ", "
                + "searchResultAnimationPadding=" + searchResultAnimationPadding + ", "
                + "searchResultCornerRadiusToHeightRatio=" + searchResultCornerRadiusToHeightRatio + ", "
                + "searchResultMinCornerRadius=" + searchResultMinCornerRadius + ", "
                + "searchResultMaxCornerRadius=" + searchResultMaxCornerRadius
                + "}";
    }

    /**
     * Compares against any DocumentThemeConfiguration through its getters, and returns false for
     * null or for other types. The float is compared by Float.floatToIntBits rather than ==, so
     * NaN equals NaN while 0.0f and -0.0f count as different.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof DocumentThemeConfiguration) {
            DocumentThemeConfiguration that = (DocumentThemeConfiguration) o;
            return (this.backgroundColor == that.getBackgroundColor())
                    && (this.searchResultBackgroundColor == that.getSearchResultBackgroundColor())
                    && (this.searchResultBorderColor == that.getSearchResultBorderColor())
                    && (this.searchResultBorderWidth == that.getSearchResultBorderWidth())
                    && (this.searchResultPadding == that.getSearchResultPadding())
                    && (this.searchResultAnnotationPadding == that.getSearchResultAnnotationPadding())
                    && (this.searchResultAnimationPadding == that.getSearchResultAnimationPadding())
                    && (Float.floatToIntBits(this.searchResultCornerRadiusToHeightRatio) == Float.floatToIntBits(that.getSearchResultCornerRadiusToHeightRatio()))
                    && (this.searchResultMinCornerRadius == that.getSearchResultMinCornerRadius())
                    && (this.searchResultMaxCornerRadius == that.getSearchResultMaxCornerRadius());
        }
        return false;
    }

    /**
     * Starts at 1 and, for each field in declaration order, multiplies by 1000003 and then XORs in
     * the field, with int overflow wrapping. A backgroundColor of 0 leaves the first step at
     * 1000003.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.backgroundColor;
        h *= 1000003;
        h ^= this.searchResultBackgroundColor;
        h *= 1000003;
        h ^= this.searchResultBorderColor;
        h *= 1000003;
        h ^= this.searchResultBorderWidth;
        h *= 1000003;
        h ^= this.searchResultPadding;
        h *= 1000003;
        h ^= this.searchResultAnnotationPadding;
        h *= 1000003;
        h ^= this.searchResultAnimationPadding;
        h *= 1000003;
        // The float enters by its raw bits, matching the floatToIntBits test in equals. For
        // example, a ratio of 1.0f contributes 0x3F800000, which is 1065353216.
        h ^= Float.floatToIntBits(this.searchResultCornerRadiusToHeightRatio);
        h *= 1000003;
        h ^= this.searchResultMinCornerRadius;
        h *= 1000003;
        h ^= this.searchResultMaxCornerRadius;
        return h;
    }

    /**
     * The class loader given to readValue for each field while unparcelling.
     */
    private static final ClassLoader classLoader = AutoParcel_DocumentThemeConfiguration.class.getClassLoader();

    /**
     * Reads ten values in write order. The eighth value is cast to (float), which unboxes a Float,
     * so if the order ever drifts and an Integer lands there, the read throws ClassCastException.
     * A null entry throws NullPointerException.
     */
    private AutoParcel_DocumentThemeConfiguration(Parcel in) {
        this(
                ((int) in.readValue(classLoader)),
                ((int) in.readValue(classLoader)),
                ((int) in.readValue(classLoader)),
                ((int) in.readValue(classLoader)),
                ((int) in.readValue(classLoader)),
                ((int) in.readValue(classLoader)),
                ((int) in.readValue(classLoader)),
                ((float) in.readValue(classLoader)),
                ((int) in.readValue(classLoader)),
                ((int) in.readValue(classLoader)));
    }

    /**
     * Zero tells Android that the parcel contains no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue boxes each field, the ints as Integer and the ratio as Float, and stores a type
     * tag with it; flags is unused. The sequence must match the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.backgroundColor);
        dest.writeValue(this.searchResultBackgroundColor);
        dest.writeValue(this.searchResultBorderColor);
        dest.writeValue(this.searchResultBorderWidth);
        dest.writeValue(this.searchResultPadding);
        dest.writeValue(this.searchResultAnnotationPadding);
        dest.writeValue(this.searchResultAnimationPadding);
        dest.writeValue(this.searchResultCornerRadiusToHeightRatio);
        dest.writeValue(this.searchResultMinCornerRadius);
        dest.writeValue(this.searchResultMaxCornerRadius);
    }

    /**
     * Android locates this public static CREATOR by name to recreate instances. newArray returns
     * an array filled with nulls.
     */
    public static final Parcelable.Creator<AutoParcel_DocumentThemeConfiguration> CREATOR
            = new Parcelable.Creator<AutoParcel_DocumentThemeConfiguration>() {
        @Override
        public AutoParcel_DocumentThemeConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_DocumentThemeConfiguration(in);
        }

        @Override
        public AutoParcel_DocumentThemeConfiguration[] newArray(int size) {
            return new AutoParcel_DocumentThemeConfiguration[size];
        }
    };

}
