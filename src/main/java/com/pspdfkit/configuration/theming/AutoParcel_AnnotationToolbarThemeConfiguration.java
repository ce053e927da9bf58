/*
 * Keeps eleven fixed int values for the annotation toolbar theme and implements the abstract
 * AnnotationToolbarThemeConfiguration with plain getters, field-by-field equality, a
 * multiply-and-XOR hash, a readable toString and Parcelable support. An instance is filled once,
 * either by the package-private constructor or by CREATOR reading a Parcel. The field order in
 * writeToParcel and in the Parcel constructor is the wire format, so both must change together.
 */
package com.pspdfkit.configuration.theming;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Final, so the eleven fields below are the whole state that equals, hashCode and the Parcel code
 * need to cover.
 */
final class AutoParcel_AnnotationToolbarThemeConfiguration extends AnnotationToolbarThemeConfiguration {

    private final int iconsColor;
    private final int activatedIconsColor;
    private final int highlightIcon;
    private final int squigglyIcon;
    private final int strikeOutIcon;
    private final int underlineIcon;
    private final int noteIcon;
    private final int inkIcon;
    private final int freeTextIcon;
    private final int trashIcon;
    private final int shareIcon;

    /**
     * Copies the eleven arguments into final fields without validating them. The argument order
     * matters, because the Parcel constructor passes values positionally in this same order.
     */
    AutoParcel_AnnotationToolbarThemeConfiguration(
            int iconsColor,
            int activatedIconsColor,
            int highlightIcon,
            int squigglyIcon,
            int strikeOutIcon,
            int underlineIcon,
            int noteIcon,
            int inkIcon,
            int freeTextIcon,
            int trashIcon,
            int shareIcon) {
        this.iconsColor = iconsColor;
        this.activatedIconsColor = activatedIconsColor;
        this.highlightIcon = highlightIcon;
        this.squigglyIcon = squigglyIcon;
        this.strikeOutIcon = strikeOutIcon;
        this.underlineIcon = underlineIcon;
        this.noteIcon = noteIcon;
        this.inkIcon = inkIcon;
        this.freeTextIcon = freeTextIcon;
        this.trashIcon = trashIcon;
        this.shareIcon = shareIcon;
    }

    @Override
    public int getIconsColor() {
        return iconsColor;
    }

    @Override
    public int getActivatedIconsColor() {
        return activatedIconsColor;
    }

    @Override
    public int getHighlightIcon() {
        return highlightIcon;
    }

    @Override
    public int getSquigglyIcon() {
        return squigglyIcon;
    }

    @Override
    public int getStrikeOutIcon() {
        return strikeOutIcon;
    }

    @Override
    public int getUnderlineIcon() {
        return underlineIcon;
    }

    @Override
    public int getNoteIcon() {
        return noteIcon;
    }

    @Override
    public int getInkIcon() {
        return inkIcon;
    }

    @Override
    public int getFreeTextIcon() {
        return freeTextIcon;
    }

    @Override
    public int getTrashIcon() {
        return trashIcon;
    }

    @Override
    public int getShareIcon() {
        return shareIcon;
    }

    @Override
    public String toString() {
        return "AnnotationToolbarThemeConfiguration{"
                + "iconsColor=" + iconsColor + ", "
                + "activatedIconsColor=" + activatedIconsColor + ", "
                + "highlightIcon=" + highlightIcon + ", "
                + "squigglyIcon=" + squigglyIcon + ", "
                + "strikeOutIcon=" + strikeOutIcon + ", "
                + "underlineIcon=" + underlineIcon + ", "
                + "noteIcon=" + noteIcon + ", "
                + "inkIcon=" + inkIcon + ", "
                + "freeTextIcon=" + freeTextIcon + ", "
                + "trashIcon=" + trashIcon + ", "
                + "shareIcon=" + shareIcon
                + "}";
    }

    /**
     * A null argument or one that is not an AnnotationToolbarThemeConfiguration gives false.
     * Otherwise the result is true only if all eleven values match the other object's getters,
     * which lets a different implementation of the base type compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof AnnotationToolbarThemeConfiguration) {
            AnnotationToolbarThemeConfiguration that = (AnnotationToolbarThemeConfiguration) o;
            return (this.iconsColor == that.getIconsColor())
                    && (this.activatedIconsColor == that.getActivatedIconsColor())
                    && (this.highlightIcon == that.getHighlightIcon())
                    && (this.squigglyIcon == that.getSquigglyIcon())
                    && (this.strikeOutIcon == that.getStrikeOutIcon())
                    && (this.underlineIcon == that.getUnderlineIcon())
                    && (this.noteIcon == that.getNoteIcon())
                    && (this.inkIcon == that.getInkIcon())
                    && (this.freeTextIcon == that.getFreeTextIcon())
                    && (this.trashIcon == that.getTrashIcon())
                    && (this.shareIcon == that.getShareIcon());
        }
        return false;
    }

    /**
     * Multiplies by 1000003 and then XORs in each field, in declaration order, with int overflow
     * wrapping. As a trace, 1 times 1000003 is 1000003, and an iconsColor of 1 makes it 1000003 ^
     * 1 = 1000002 before the next multiply. Adding a field means adding one multiply and XOR pair
     * here, in step with equals.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.iconsColor;
        h *= 1000003;
        h ^= this.activatedIconsColor;
        h *= 1000003;
        h ^= this.highlightIcon;
        h *= 1000003;
        h ^= this.squigglyIcon;
        h *= 1000003;
        h ^= this.strikeOutIcon;
        h *= 1000003;
        h ^= this.underlineIcon;
        h *= 1000003;
        h ^= this.noteIcon;
        h *= 1000003;
        h ^= this.inkIcon;
        h *= 1000003;
        h ^= this.freeTextIcon;
        h *= 1000003;
        h ^= this.trashIcon;
        h *= 1000003;
        h ^= this.shareIcon;
        return h;
    }

    /**
     * The class loader handed to each readValue call when unparcelling.
     */
    private static final ClassLoader classLoader = AutoParcel_AnnotationToolbarThemeConfiguration.class.getClassLoader();

    /**
     * Rebuilds an instance by reading eleven boxed values in the order writeToParcel wrote them.
     * Each (int) cast unboxes an Integer, so a null entry fails with NullPointerException and a
     * value of another type fails with ClassCastException.
     */
    private AutoParcel_AnnotationToolbarThemeConfiguration(Parcel in) {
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
                ((int) in.readValue(classLoader)),
                ((int) in.readValue(classLoader)));
    }

    /**
     * Returns no flags, meaning the parcel carries nothing like a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each int through writeValue, which boxes it and adds a type tag, and ignores flags.
     * Keep this sequence identical to the reads in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.iconsColor);
        dest.writeValue(this.activatedIconsColor);
        dest.writeValue(this.highlightIcon);
        dest.writeValue(this.squigglyIcon);
        dest.writeValue(this.strikeOutIcon);
        dest.writeValue(this.underlineIcon);
        dest.writeValue(this.noteIcon);
        dest.writeValue(this.inkIcon);
        dest.writeValue(this.freeTextIcon);
        dest.writeValue(this.trashIcon);
        dest.writeValue(this.shareIcon);
    }

    /**
     * Android finds this static CREATOR by name to rebuild instances from a Parcel. newArray only
     * allocates an array of the requested size, with every slot null.
     */
    public static final Parcelable.Creator<AutoParcel_AnnotationToolbarThemeConfiguration> CREATOR
            = new Parcelable.Creator<AutoParcel_AnnotationToolbarThemeConfiguration>() {
        @Override
        public AutoParcel_AnnotationToolbarThemeConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_AnnotationToolbarThemeConfiguration(in);
        }

        @Override
        public AutoParcel_AnnotationToolbarThemeConfiguration[] newArray(int size) {
            return new AutoParcel_AnnotationToolbarThemeConfiguration[size];
        }
    };

}
