/*
 * Holds four link annotation colors as an immutable value and moves them across Android parcels.
 * The constructor stores the values, the getters return them, and equals and hashCode compare and
 * mix the same four fields. writeToParcel writes the colors in field order, and the private Parcel
 * constructor reads them back in that same order. CREATOR is the entry point Android uses to
 * rebuild an instance.
 */
package com.pspdfkit.configuration.rendering;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoParcel_AnnotationRenderConfiguration extends AnnotationRenderConfiguration {

    private final int linkAnnotationBackgroundColor;
    private final int linkAnnotationBorderColor;
    private final int linkAnnotationHighlightBackgroundColor;
    private final int linkAnnotationHighlightBorderColor;

    AutoParcel_AnnotationRenderConfiguration(
            int linkAnnotationBackgroundColor,
            int linkAnnotationBorderColor,
            int linkAnnotationHighlightBackgroundColor,
            int linkAnnotationHighlightBorderColor) {
        this.linkAnnotationBackgroundColor = linkAnnotationBackgroundColor;
        this.linkAnnotationBorderColor = linkAnnotationBorderColor;
        this.linkAnnotationHighlightBackgroundColor = linkAnnotationHighlightBackgroundColor;
        this.linkAnnotationHighlightBorderColor = linkAnnotationHighlightBorderColor;
    }

    @Override
    public int getLinkAnnotationBackgroundColor() {
        return linkAnnotationBackgroundColor;
    }

    @Override
    public int getLinkAnnotationBorderColor() {
        return linkAnnotationBorderColor;
    }

    @Override
    public int getLinkAnnotationHighlightBackgroundColor() {
        return linkAnnotationHighlightBackgroundColor;
    }

    @Override
    public int getLinkAnnotationHighlightBorderColor() {
        return linkAnnotationHighlightBorderColor;
    }

    @Override
    public String toString() {
        return "AnnotationRenderConfiguration{"
                + "linkAnnotationBackgroundColor=" + linkAnnotationBackgroundColor
                + ", linkAnnotationBorderColor=" + linkAnnotationBorderColor
                + ", linkAnnotationHighlightBackgroundColor=" + linkAnnotationHighlightBackgroundColor
                + ", linkAnnotationHighlightBorderColor=" + linkAnnotationHighlightBorderColor
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any AnnotationRenderConfiguration counts as equal when all four of its getters return
        // the same ints, even if it is a different implementation.
        if (o instanceof AnnotationRenderConfiguration) {
            AnnotationRenderConfiguration that = (AnnotationRenderConfiguration) o;
            return this.linkAnnotationBackgroundColor == that.getLinkAnnotationBackgroundColor()
                    && this.linkAnnotationBorderColor == that.getLinkAnnotationBorderColor()
                    && this.linkAnnotationHighlightBackgroundColor == that.getLinkAnnotationHighlightBackgroundColor()
                    && this.linkAnnotationHighlightBorderColor == that.getLinkAnnotationHighlightBorderColor();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies the running value and XORs in each color in turn. Swapping two values, for
        // example the background and border colors, therefore generally changes the hash even
        // though the same numbers are used.
        int h = 1;
        h *= 1000003;
        h ^= linkAnnotationBackgroundColor;
        h *= 1000003;
        h ^= linkAnnotationBorderColor;
        h *= 1000003;
        h ^= linkAnnotationHighlightBackgroundColor;
        h *= 1000003;
        h ^= linkAnnotationHighlightBorderColor;
        return h;
    }

    /**
     * Used by each readValue call to resolve the boxed values.
     */
    private static final ClassLoader classLoader =
            AutoParcel_AnnotationRenderConfiguration.class.getClassLoader();

    /**
     * Reads the four colors in the same order writeToParcel writes them, and each Integer is
     * unboxed into an int parameter. Because all four values share one type, reordering either
     * side would silently swap colors instead of failing.
     */
    private AutoParcel_AnnotationRenderConfiguration(Parcel source) {
        this(
                (Integer) source.readValue(classLoader),
                (Integer) source.readValue(classLoader),
                (Integer) source.readValue(classLoader),
                (Integer) source.readValue(classLoader));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(linkAnnotationBackgroundColor);
        dest.writeValue(linkAnnotationBorderColor);
        dest.writeValue(linkAnnotationHighlightBackgroundColor);
        dest.writeValue(linkAnnotationHighlightBorderColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static CREATOR required by the Parcelable contract; createFromParcel delegates to the
     * private constructor above.
     */
    public static final Parcelable.Creator<AutoParcel_AnnotationRenderConfiguration> CREATOR
            = new Parcelable.Creator<AutoParcel_AnnotationRenderConfiguration>() {
        @Override
        public AutoParcel_AnnotationRenderConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_AnnotationRenderConfiguration(in);
        }

        @Override
        public AutoParcel_AnnotationRenderConfiguration[] newArray(int size) {
            return new AutoParcel_AnnotationRenderConfiguration[size];
        }
    };

}
