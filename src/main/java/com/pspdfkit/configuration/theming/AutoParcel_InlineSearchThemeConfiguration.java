/*
 * Stores nine fixed int settings for the inline search theme and gives the abstract
 * InlineSearchThemeConfiguration its getters, value equality, hash, toString and Parcel support.
 * An instance is filled once, through the package-private constructor or from a Parcel, and no
 * method changes it after that. writeToParcel and the private Parcel constructor both walk the
 * fields in declaration order, which acts as the parcel layout and must stay in sync between them.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Final, so the nine fields below are the complete state that equality, hashing and parcelling
 * have to cover.
 */
final class AutoParcel_InlineSearchThemeConfiguration extends InlineSearchThemeConfiguration {

    private final int textColor;
    private final int hintTextColor;
    private final int navigationTextColor;
    private final int prevIconColorTint;
    private final int nextIconColorTint;
    private final int backIconColorTint;
    private final int prevIcon;
    private final int nextIcon;
    private final int startSearchChars;

    /**
     * Copies the nine arguments into final fields without validation. The Parcel constructor
     * relies on this positional order.
     */
    AutoParcel_InlineSearchThemeConfiguration(
            int textColor,
            int hintTextColor,
            int navigationTextColor,
            int prevIconColorTint,
            int nextIconColorTint,
            int backIconColorTint,
            int prevIcon,
            int nextIcon,
            int startSearchChars) {
        this.textColor = textColor;
        this.hintTextColor = hintTextColor;
        this.navigationTextColor = navigationTextColor;
        this.prevIconColorTint = prevIconColorTint;
        this.nextIconColorTint = nextIconColorTint;
        this.backIconColorTint = backIconColorTint;
        this.prevIcon = prevIcon;
        this.nextIcon = nextIcon;
        this.startSearchChars = startSearchChars;
    }

    @Override
    public int getTextColor() {
        return textColor;
    }

    @Override
    public int getHintTextColor() {
        return hintTextColor;
    }

    @Override
    public int getNavigationTextColor() {
        return navigationTextColor;
    }

    @Override
    public int getPrevIconColorTint() {
        return prevIconColorTint;
    }

    @Override
    public int getNextIconColorTint() {
        return nextIconColorTint;
    }

    @Override
    public int getBackIconColorTint() {
        return backIconColorTint;
    }

    @Override
    public int getPrevIcon() {
        return prevIcon;
    }

    @Override
    public int getNextIcon() {
        return nextIcon;
    }

    @Override
    public int getStartSearchChars() {
        return startSearchChars;
    }

    @Override
    public String toString() {
        return "InlineSearchThemeConfiguration{"
                + "textColor=" + textColor + ", "
                + "hintTextColor=" + hintTextColor + ", "
                + "navigationTextColor=" + navigationTextColor + ", "
                + "prevIconColorTint=" + prevIconColorTint + ", "
                + "nextIconColorTint=" + nextIconColorTint + ", "
                + "backIconColorTint=" + backIconColorTint + ", "
                + "prevIcon=" + prevIcon + ", "
                + "nextIcon=" + nextIcon + ", "
                + "startSearchChars=" + startSearchChars
                + "}";
    }

    /**
     * Returns true for the same reference. Otherwise any InlineSearchThemeConfiguration, read
     * through its getters, is equal only if all nine values match. A null argument fails
     * instanceof and gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof InlineSearchThemeConfiguration) {
            InlineSearchThemeConfiguration that = (InlineSearchThemeConfiguration) o;
            return (this.textColor == that.getTextColor())
                    && (this.hintTextColor == that.getHintTextColor())
                    && (this.navigationTextColor == that.getNavigationTextColor())
                    && (this.prevIconColorTint == that.getPrevIconColorTint())
                    && (this.nextIconColorTint == that.getNextIconColorTint())
                    && (this.backIconColorTint == that.getBackIconColorTint())
                    && (this.prevIcon == that.getPrevIcon())
                    && (this.nextIcon == that.getNextIcon())
                    && (this.startSearchChars == that.getStartSearchChars());
        }
        return false;
    }

    /**
     * Applies a multiply by 1000003 followed by an XOR for each field in declaration order,
     * letting int overflow wrap. For example, starting from 1 the first multiply gives 1000003,
     * and a textColor of 3 makes it 1000003 ^ 3 = 1000000 before the next multiply.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.textColor;
        h *= 1000003;
        h ^= this.hintTextColor;
        h *= 1000003;
        h ^= this.navigationTextColor;
        h *= 1000003;
        h ^= this.prevIconColorTint;
        h *= 1000003;
        h ^= this.nextIconColorTint;
        h *= 1000003;
        h ^= this.backIconColorTint;
        h *= 1000003;
        h ^= this.prevIcon;
        h *= 1000003;
        h ^= this.nextIcon;
        h *= 1000003;
        h ^= this.startSearchChars;
        return h;
    }

    /**
     * The class loader passed to every readValue call below.
     */
    private static final ClassLoader classLoader = AutoParcel_InlineSearchThemeConfiguration.class.getClassLoader();

    /**
     * Reads nine boxed values in the same order writeToParcel wrote them. Each (int) cast unboxes
     * an Integer, so a null value throws NullPointerException and a value of another type throws
     * ClassCastException.
     */
    private AutoParcel_InlineSearchThemeConfiguration(Parcel in) {
        this(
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
     * Zero reports that the parcel carries no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each int is boxed and written with a type tag by writeValue, and flags is ignored.
     * Reordering these lines without matching the Parcel constructor would assign values to the
     * wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.textColor);
        dest.writeValue(this.hintTextColor);
        dest.writeValue(this.navigationTextColor);
        dest.writeValue(this.prevIconColorTint);
        dest.writeValue(this.nextIconColorTint);
        dest.writeValue(this.backIconColorTint);
        dest.writeValue(this.prevIcon);
        dest.writeValue(this.nextIcon);
        dest.writeValue(this.startSearchChars);
    }

    /**
     * Android resolves this public static field named CREATOR to rebuild instances. newArray
     * returns an array of the requested size with every slot null.
     */
    public static final Parcelable.Creator<AutoParcel_InlineSearchThemeConfiguration> CREATOR
            = new Parcelable.Creator<AutoParcel_InlineSearchThemeConfiguration>() {
        @Override
        public AutoParcel_InlineSearchThemeConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_InlineSearchThemeConfiguration(in);
        }

        @Override
        public AutoParcel_InlineSearchThemeConfiguration[] newArray(int size) {
            return new AutoParcel_InlineSearchThemeConfiguration[size];
        }
    };

}
