/*
 * Holds five int settings for a password view, covering four colors and an icon resource id, as an
 * immutable value with equality, hashing, printing and Parcel support. The main constructor stores
 * its arguments as given. writeToParcel sends them in declaration order, and CREATOR reads them
 * back through the private constructor in that same order, so both lists must change together.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;

final class AutoParcel_PasswordViewThemeConfiguration extends PasswordViewThemeConfiguration {

    private final int color;
    private final int hintColor;
    private final int errorColor;
    private final int floatingHintColor;
    /**
     * Stored and compared as a plain int like the colors. Nothing here resolves or validates the
     * resource id.
     */
    private final int iconResourceId;

    AutoParcel_PasswordViewThemeConfiguration(
            int color,
            int hintColor,
            int errorColor,
            int floatingHintColor,
            int iconResourceId) {
        this.color = color;
        this.hintColor = hintColor;
        this.errorColor = errorColor;
        this.floatingHintColor = floatingHintColor;
        this.iconResourceId = iconResourceId;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public int getHintColor() {
        return hintColor;
    }

    @Override
    public int getErrorColor() {
        return errorColor;
    }

    @Override
    public int getFloatingHintColor() {
        return floatingHintColor;
    }

    @Override
    public int getIconResourceId() {
        return iconResourceId;
    }

    @Override
    public String toString() {
        return "PasswordViewThemeConfiguration{"
                + "color=" + color + ", "
                + "hintColor=" + hintColor + ", "
                + "errorColor=" + errorColor + ", "
                + "floatingHintColor=" + floatingHintColor + ", "
                + "iconResourceId=" + iconResourceId
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares against any PasswordViewThemeConfiguration through its getters, stopping at the
        // first mismatch. Instances of different subclasses with equal values therefore count as
        // equal.
        if (o instanceof PasswordViewThemeConfiguration) {
            PasswordViewThemeConfiguration that = (PasswordViewThemeConfiguration) o;
            return (this.color == that.getColor())
                    && (this.hintColor == that.getHintColor())
                    && (this.errorColor == that.getErrorColor())
                    && (this.floatingHintColor == that.getFloatingHintColor())
                    && (this.iconResourceId == that.getIconResourceId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Applies a multiply by 1000003 and then an XOR once per field in declaration order, with
        // int overflow wrapping. A field of 0 leaves the XOR step unchanged but still goes through
        // the multiply, so its position still affects the result.
        int h = 1;
        h *= 1000003;
        h ^= color;
        h *= 1000003;
        h ^= hintColor;
        h *= 1000003;
        h ^= errorColor;
        h *= 1000003;
        h ^= floatingHintColor;
        h *= 1000003;
        h ^= iconResourceId;
        return h;
    }

    public static final Creator<AutoParcel_PasswordViewThemeConfiguration> CREATOR
            = new Creator<AutoParcel_PasswordViewThemeConfiguration>() {
        @Override
        public AutoParcel_PasswordViewThemeConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_PasswordViewThemeConfiguration(in);
        }

        @Override
        public AutoParcel_PasswordViewThemeConfiguration[] newArray(int size) {
            return new AutoParcel_PasswordViewThemeConfiguration[size];
        }
    };

    /**
     * The five readValue calls must mirror writeToParcel's order: color, hintColor, errorColor,
     * floatingHintColor, then iconResourceId. Each boxed Integer is unboxed into the main
     * constructor.
     */
    private AutoParcel_PasswordViewThemeConfiguration(Parcel in) {
        this(
                (Integer) in.readValue(CL),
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
     * Ignores flags. Each int is boxed and written with a type tag, which readValue expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(color);
        dest.writeValue(hintColor);
        dest.writeValue(errorColor);
        dest.writeValue(floatingHintColor);
        dest.writeValue(iconResourceId);
    }

    /**
     * The class loader handed to readValue. It is first read when createFromParcel runs, after
     * static initialisation has completed.
     */
    private static final ClassLoader CL = AutoParcel_PasswordViewThemeConfiguration.class.getClassLoader();
}
