/*
 * Wraps a single int background color as an immutable value with equality, hashing, printing and
 * Parcel support. CREATOR reads back the one boxed value that writeToParcel wrote.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;

final class AutoParcel_ThumbnailGridThemeConfiguration extends ThumbnailGridThemeConfiguration {

    private final int backgroundColor;

    AutoParcel_ThumbnailGridThemeConfiguration(
            int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public String toString() {
        return "ThumbnailGridThemeConfiguration{"
                + "backgroundColor=" + backgroundColor
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Another ThumbnailGridThemeConfiguration of any subclass is equal when its getter returns
        // the same color.
        if (o instanceof ThumbnailGridThemeConfiguration) {
            ThumbnailGridThemeConfiguration that = (ThumbnailGridThemeConfiguration) o;
            return (this.backgroundColor == that.getBackgroundColor());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // With one field the hash is 1000003 XORed with the color. A color of 5 gives 1000003 ^ 5
        // = 1000006.
        h ^= backgroundColor;
        return h;
    }

    public static final Creator<AutoParcel_ThumbnailGridThemeConfiguration> CREATOR
            = new Creator<AutoParcel_ThumbnailGridThemeConfiguration>() {
        @Override
        public AutoParcel_ThumbnailGridThemeConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_ThumbnailGridThemeConfiguration(in);
        }

        @Override
        public AutoParcel_ThumbnailGridThemeConfiguration[] newArray(int size) {
            return new AutoParcel_ThumbnailGridThemeConfiguration[size];
        }
    };

    /**
     * Unboxes the single Integer that writeToParcel wrote.
     */
    private AutoParcel_ThumbnailGridThemeConfiguration(Parcel in) {
        this(
                (Integer) in.readValue(CL)
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Boxes the int with a type tag, as readValue expects. Flags are ignored.
        dest.writeValue(backgroundColor);
    }

    private static final ClassLoader CL = AutoParcel_ThumbnailGridThemeConfiguration.class.getClassLoader();
}
