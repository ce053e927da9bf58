/*
 * Holds four int settings for a thumbnail bar, two colors plus a thumbnail width and height, as an
 * immutable value with equality, hashing, printing and Parcel support. Fields flow from the
 * constructor into writeToParcel in declaration order, and CREATOR rebuilds them through the
 * private constructor in the same order. equals, hashCode and toString all visit the fields in
 * that order too.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;

final class AutoParcel_ThumbnailBarThemeConfiguration extends ThumbnailBarThemeConfiguration {

    private final int backgroundColor;
    /**
     * Width and height are kept as given, with no check that they are positive or non-zero. Any
     * range rule is left to the code that uses them.
     */
    private final int thumbnailWidth;
    private final int thumbnailHeight;
    private final int thumbnailBorderColor;

    AutoParcel_ThumbnailBarThemeConfiguration(
            int backgroundColor,
            int thumbnailWidth,
            int thumbnailHeight,
            int thumbnailBorderColor) {
        this.backgroundColor = backgroundColor;
        this.thumbnailWidth = thumbnailWidth;
        this.thumbnailHeight = thumbnailHeight;
        this.thumbnailBorderColor = thumbnailBorderColor;
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    @Override
    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    @Override
    public int getThumbnailBorderColor() {
        return thumbnailBorderColor;
    }

    @Override
    public String toString() {
        return "ThumbnailBarThemeConfiguration{"
                + "backgroundColor=" + backgroundColor + ", "
                + "thumbnailWidth=" + thumbnailWidth + ", "
                + "thumbnailHeight=" + thumbnailHeight + ", "
                + "thumbnailBorderColor=" + thumbnailBorderColor
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any ThumbnailBarThemeConfiguration with matching background color, width, height and
        // border color is equal, whichever subclass it is. Null yields false.
        if (o instanceof ThumbnailBarThemeConfiguration) {
            ThumbnailBarThemeConfiguration that = (ThumbnailBarThemeConfiguration) o;
            return (this.backgroundColor == that.getBackgroundColor())
                    && (this.thumbnailWidth == that.getThumbnailWidth())
                    && (this.thumbnailHeight == that.getThumbnailHeight())
                    && (this.thumbnailBorderColor == that.getThumbnailBorderColor());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 and XORs each field in turn, with int overflow wrapping. Swapping
        // width and height, for example 100 by 200 versus 200 by 100, generally gives a different
        // hash.
        int h = 1;
        h *= 1000003;
        h ^= backgroundColor;
        h *= 1000003;
        h ^= thumbnailWidth;
        h *= 1000003;
        h ^= thumbnailHeight;
        h *= 1000003;
        h ^= thumbnailBorderColor;
        return h;
    }

    public static final Creator<AutoParcel_ThumbnailBarThemeConfiguration> CREATOR
            = new Creator<AutoParcel_ThumbnailBarThemeConfiguration>() {
        @Override
        public AutoParcel_ThumbnailBarThemeConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_ThumbnailBarThemeConfiguration(in);
        }

        @Override
        public AutoParcel_ThumbnailBarThemeConfiguration[] newArray(int size) {
            return new AutoParcel_ThumbnailBarThemeConfiguration[size];
        }
    };

    /**
     * Reads the four boxed Integers back in write order and unboxes them. Any reordering would,
     * for instance, put the width value into the height field.
     */
    private AutoParcel_ThumbnailBarThemeConfiguration(Parcel in) {
        this(
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL)
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads, and ignores flags.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(backgroundColor);
        dest.writeValue(thumbnailWidth);
        dest.writeValue(thumbnailHeight);
        dest.writeValue(thumbnailBorderColor);
    }

    /**
     * Passed to readValue. It is read only when createFromParcel runs, after class initialisation.
     */
    private static final ClassLoader CL = AutoParcel_ThumbnailBarThemeConfiguration.class.getClassLoader();
}
