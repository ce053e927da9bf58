/*
 * Holds three int outline settings as an immutable value that supports equality, hashing, printing
 * and Parcel round trips. writeToParcel and the private Parcel constructor must handle the fields
 * in the same order: background color, list selector, then default text color.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;

final class AutoParcel_OutlineThemeConfiguration extends OutlineThemeConfiguration {

    private final int backgroundColor;
    private final int listSelector;
    private final int defaultTextColor;

    AutoParcel_OutlineThemeConfiguration(
            int backgroundColor,
            int listSelector,
            int defaultTextColor) {
        this.backgroundColor = backgroundColor;
        this.listSelector = listSelector;
        this.defaultTextColor = defaultTextColor;
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public int getListSelector() {
        return listSelector;
    }

    @Override
    public int getDefaultTextColor() {
        return defaultTextColor;
    }

    @Override
    public String toString() {
        return "OutlineThemeConfiguration{"
                + "backgroundColor=" + backgroundColor + ", "
                + "listSelector=" + listSelector + ", "
                + "defaultTextColor=" + defaultTextColor
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any OutlineThemeConfiguration with the same three getter values is equal, even one of
        // another subclass. Null or an unrelated type returns false.
        if (o instanceof OutlineThemeConfiguration) {
            OutlineThemeConfiguration that = (OutlineThemeConfiguration) o;
            return (this.backgroundColor == that.getBackgroundColor())
                    && (this.listSelector == that.getListSelector())
                    && (this.defaultTextColor == that.getDefaultTextColor());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the fields by multiplying by 1000003 and then XORing each field, so field order
        // matters. Swapping the background color and the default text color values generally
        // changes the hash, even though the same numbers are present.
        int h = 1;
        h *= 1000003;
        h ^= backgroundColor;
        h *= 1000003;
        h ^= listSelector;
        h *= 1000003;
        h ^= defaultTextColor;
        return h;
    }

    public static final Creator<AutoParcel_OutlineThemeConfiguration> CREATOR
            = new Creator<AutoParcel_OutlineThemeConfiguration>() {
        @Override
        public AutoParcel_OutlineThemeConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_OutlineThemeConfiguration(in);
        }

        @Override
        public AutoParcel_OutlineThemeConfiguration[] newArray(int size) {
            return new AutoParcel_OutlineThemeConfiguration[size];
        }
    };

    /**
     * Reads the three boxed Integers in the order writeToParcel wrote them and unboxes them into
     * the main constructor.
     */
    private AutoParcel_OutlineThemeConfiguration(Parcel in) {
        this(
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL)
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(backgroundColor);
        dest.writeValue(listSelector);
        dest.writeValue(defaultTextColor);
    }

    /**
     * Used only by the readValue calls above. It is read at call time, after class initialisation,
     * even though it is declared after CREATOR.
     */
    private static final ClassLoader CL = AutoParcel_OutlineThemeConfiguration.class.getClassLoader();
}
