/*
 * Immutable value implementation of PSPDFConfiguration that carries 23 settings, which
 * PSPDFConfiguration.Builder.build passes to the package-private constructor in declaration order.
 * The getters return the stored fields unchanged. equals and hashCode work on values, so two
 * instances holding the same settings are interchangeable as map keys. For Android parceling,
 * writeToParcel writes every field with Parcel.writeValue in a fixed order. CREATOR then rebuilds
 * an instance through the private Parcel constructor, which reads the values back in exactly that
 * order and sends them through the public constructor's null checks again.
 */
package com.pspdfkit.configuration;

import android.os.Parcel;
import android.os.Parcelable;

import com.pspdfkit.configuration.annotations.AnnotationEditingConfiguration;
import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.configuration.rendering.AnnotationRenderConfiguration;
import com.pspdfkit.configuration.theming.AnnotationToolbarThemeConfiguration;
import com.pspdfkit.configuration.theming.DocumentThemeConfiguration;
import com.pspdfkit.configuration.theming.PasswordViewThemeConfiguration;

final class AutoParcel_PSPDFConfiguration extends PSPDFConfiguration {
    /**
     * Android finds this static field by name to rebuild instances from a Parcel. createFromParcel
     * delegates to the private Parcel constructor, and newArray allocates a correctly typed array
     * of the requested size.
     */
    public static final Parcelable.Creator<AutoParcel_PSPDFConfiguration> CREATOR
            = new Parcelable.Creator<AutoParcel_PSPDFConfiguration>() {
        @Override
        public AutoParcel_PSPDFConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_PSPDFConfiguration(in);
        }

        @Override
        public AutoParcel_PSPDFConfiguration[] newArray(int size) {
            return new AutoParcel_PSPDFConfiguration[size];
        }
    };
    /**
     * Passed to every readValue call so the Parcel can load the classes of the values it reads
     * back, such as the enum and configuration types, rather than relying on a default loader.
     */
    private static final ClassLoader classLoader = AutoParcel_PSPDFConfiguration.class.getClassLoader();
    /**
     * The constructor guarantees this field is never null, so equals and hashCode dereference it
     * without a null check.
     */
    private final String licenseKey;
    private final PageScrollDirection scrollDirection;
    private final PageScrollMode scrollMode;
    private final PageFitMode fitMode;
    private final int backgroundColor;
    /**
     * Boxed and nullable, unlike the other numeric settings. The Builder defaults it to
     * PSPDFConfiguration.DEFAULT_LOADING_PROGRESS_DRAWABLE, but a caller may pass null, which
     * equals, hashCode and parceling all tolerate.
     */
    private final Integer loadingProgressDrawable;
    private final int memoryCacheSize;
    private final int diskCacheSize;
    private final boolean invertColors;
    private final boolean toGrayscale;
    /**
     * The zoom scales are compared and hashed through Float.floatToIntBits, so NaN equals NaN
     * while 0.0f and -0.0f count as different.
     */
    private final float startZoomScale;
    private final float maxZoomScale;
    private final boolean zoomOutBounce;
    private final boolean textSelectionEnabled;
    private final boolean textSharingEnabled;
    /**
     * The five nested configuration objects are not null-checked, so they stay null when the
     * Builder never sets them. Every use in this class guards them.
     */
    private final AnnotationEditingConfiguration annotationEditingConfiguration;
    private final AnnotationRenderConfiguration annotationRenderConfiguration;
    private final AnnotationToolbarThemeConfiguration annotationToolbarThemeConfiguration;
    private final PasswordViewThemeConfiguration passwordViewThemeConfiguration;
    private final DocumentThemeConfiguration documentThemeConfiguration;
    private final boolean loggingEnabled;
    private final boolean autosaveEnabled;
    private final int pagePadding;

    AutoParcel_PSPDFConfiguration(
            String licenseKey,
            PageScrollDirection scrollDirection,
            PageScrollMode scrollMode,
            PageFitMode fitMode,
            int backgroundColor,
            Integer loadingProgressDrawable,
            int memoryCacheSize,
            int diskCacheSize,
            boolean invertColors,
            boolean toGrayscale,
            float startZoomScale,
            float maxZoomScale,
            boolean zoomOutBounce,
            boolean textSelectionEnabled,
            boolean textSharingEnabled,
            AnnotationEditingConfiguration annotationEditingConfiguration,
            AnnotationRenderConfiguration annotationRenderConfiguration,
            AnnotationToolbarThemeConfiguration annotationToolbarThemeConfiguration,
            PasswordViewThemeConfiguration passwordViewThemeConfiguration,
            DocumentThemeConfiguration documentThemeConfiguration,
            boolean loggingEnabled,
            boolean autosaveEnabled,
            int pagePadding) {
        // The four required references are checked in parameter order, and the first null one
        // fails with a message naming its getter. For example, a null scrollMode throws "Null
        // getScrollMode" before fitMode is inspected.
        if (licenseKey == null) {
            throw new NullPointerException("Null getLicenseKey");
        }
        this.licenseKey = licenseKey;
        if (scrollDirection == null) {
            throw new NullPointerException("Null getScrollDirection");
        }
        this.scrollDirection = scrollDirection;
        if (scrollMode == null) {
            throw new NullPointerException("Null getScrollMode");
        }
        this.scrollMode = scrollMode;
        if (fitMode == null) {
            throw new NullPointerException("Null getFitMode");
        }
        this.fitMode = fitMode;
        // Everything from here on is stored without validation. The only range rule in view,
        // clamping maxZoomScale to 1..20, happens in Builder.maxZoomScale, so values reaching this
        // constructor by another path, including a Parcel, are taken as given.
        this.backgroundColor = backgroundColor;
        this.loadingProgressDrawable = loadingProgressDrawable;
        this.memoryCacheSize = memoryCacheSize;
        this.diskCacheSize = diskCacheSize;
        this.invertColors = invertColors;
        this.toGrayscale = toGrayscale;
        this.startZoomScale = startZoomScale;
        this.maxZoomScale = maxZoomScale;
        this.zoomOutBounce = zoomOutBounce;
        this.textSelectionEnabled = textSelectionEnabled;
        this.textSharingEnabled = textSharingEnabled;
        this.annotationEditingConfiguration = annotationEditingConfiguration;
        this.annotationRenderConfiguration = annotationRenderConfiguration;
        this.annotationToolbarThemeConfiguration = annotationToolbarThemeConfiguration;
        this.passwordViewThemeConfiguration = passwordViewThemeConfiguration;
        this.documentThemeConfiguration = documentThemeConfiguration;
        this.loggingEnabled = loggingEnabled;
        this.autosaveEnabled = autosaveEnabled;
        this.pagePadding = pagePadding;
    }

    @Override
    public final String getLicenseKey() {
        return licenseKey;
    }

    @Override
    public final PageScrollDirection getScrollDirection() {
        return scrollDirection;
    }

    @Override
    public final PageScrollMode getScrollMode() {
        return scrollMode;
    }

    @Override
    public final PageFitMode getFitMode() {
        return fitMode;
    }

    @Override
    public final int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * May return null; see the field note.
     */
    @Override
    public final Integer getLoadingProgressDrawable() {
        return loadingProgressDrawable;
    }

    @Override
    public final int getMemoryCacheSize() {
        return memoryCacheSize;
    }

    @Override
    public final int getDiskCacheSize() {
        return diskCacheSize;
    }

    @Override
    public final boolean isInvertColors() {
        return invertColors;
    }

    @Override
    public final boolean isToGrayscale() {
        return toGrayscale;
    }

    @Override
    public final float getStartZoomScale() {
        return startZoomScale;
    }

    @Override
    public final float getMaxZoomScale() {
        return maxZoomScale;
    }

    @Override
    public final boolean shouldZoomOutBounce() {
        return zoomOutBounce;
    }

    @Override
    public final boolean isTextSelectionEnabled() {
        return textSelectionEnabled;
    }

    @Override
    public final boolean isTextSharingEnabled() {
        return textSharingEnabled;
    }

    @Override
    public final AnnotationEditingConfiguration getAnnotationEditingConfiguration() {
        return annotationEditingConfiguration;
    }

    @Override
    public final AnnotationRenderConfiguration getAnnotationRenderConfiguration() {
        return annotationRenderConfiguration;
    }

    @Override
    public final AnnotationToolbarThemeConfiguration getAnnotationToolbarThemeConfiguration() {
        return annotationToolbarThemeConfiguration;
    }

    @Override
    public final PasswordViewThemeConfiguration getPasswordViewThemeConfiguration() {
        return passwordViewThemeConfiguration;
    }

    @Override
    public final DocumentThemeConfiguration getDocumentThemeConfiguration() {
        return documentThemeConfiguration;
    }

    @Override
    public final boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    @Override
    public final boolean isAutosaveEnabled() {
        return autosaveEnabled;
    }

    @Override
    public final int getPagePadding() {
        return pagePadding;
    }

    /**
     * Labels each value with its getter name rather than its field name, and prints the license
     * key in full.
     */
    @Override
    public final String toString() {
        return "PSPDFConfiguration{"
                + "getLicenseKey=" + licenseKey + ", "
                + "getScrollDirection=" + scrollDirection + ", "
                + "getScrollMode=" + scrollMode + ", "
                + "getFitMode=" + fitMode + ", "
                + "getBackgroundColor=" + backgroundColor + ", "
                + "getLoadingProgressDrawable=" + loadingProgressDrawable + ", "
                + "getMemoryCacheSize=" + memoryCacheSize + ", "
                + "getDiskCacheSize=" + diskCacheSize + ", "
                + "isInvertColors=" + invertColors + ", "
                + "isToGrayscale=" + toGrayscale + ", "
                + "getStartZoomScale=" + startZoomScale + ", "
                + "getMaxZoomScale=" + maxZoomScale + ", "
                + "shouldZoomOutBounce=" + zoomOutBounce + ", "
                + "isTextSelectionEnabled=" + textSelectionEnabled + ", "
                + "isTextSharingEnabled=" + textSharingEnabled + ", "
                + "getAnnotationEditingConfiguration=" + annotationEditingConfiguration + ", "
                + "getAnnotationRenderConfiguration=" + annotationRenderConfiguration + ", "
                + "getAnnotationToolbarThemeConfiguration=" + annotationToolbarThemeConfiguration + ", "
                + "getPasswordViewThemeConfiguration=" + passwordViewThemeConfiguration + ", "
                + "getDocumentThemeConfiguration=" + documentThemeConfiguration + ", "
                + "isLoggingEnabled=" + loggingEnabled + ", "
                + "isAutosaveEnabled=" + autosaveEnabled + ", "
                + "getPagePadding=" + pagePadding
                + "}";
    }

    /**
     * Accepts any PSPDFConfiguration, not just this class, and reads the other side through its
     * getters. This works because every getter here is final and returns the raw field. The four
     * required fields call equals directly on this side, which is valid only because the
     * constructor rejected nulls; a null from the other object's getter just yields false.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PSPDFConfiguration) {
            PSPDFConfiguration that = (PSPDFConfiguration) o;
            // Nullable fields use the pattern "both null, or this.equals(that)". Primitives use
            // ==, and floats use bit comparison so the result agrees with hashCode.
            return (this.licenseKey.equals(that.getLicenseKey()))
                    && (this.scrollDirection.equals(that.getScrollDirection()))
                    && (this.scrollMode.equals(that.getScrollMode()))
                    && (this.fitMode.equals(that.getFitMode()))
                    && (this.backgroundColor == that.getBackgroundColor())
                    && ((this.loadingProgressDrawable == null) ? (that.getLoadingProgressDrawable() == null) : this.loadingProgressDrawable.equals(that.getLoadingProgressDrawable()))
                    && (this.memoryCacheSize == that.getMemoryCacheSize())
                    && (this.diskCacheSize == that.getDiskCacheSize())
                    && (this.invertColors == that.isInvertColors())
                    && (this.toGrayscale == that.isToGrayscale())
                    && (Float.floatToIntBits(this.startZoomScale) == Float.floatToIntBits(that.getStartZoomScale()))
                    && (Float.floatToIntBits(this.maxZoomScale) == Float.floatToIntBits(that.getMaxZoomScale()))
                    && (this.zoomOutBounce == that.shouldZoomOutBounce())
                    && (this.textSelectionEnabled == that.isTextSelectionEnabled())
                    && (this.textSharingEnabled == that.isTextSharingEnabled())
                    && ((this.annotationEditingConfiguration == null) ? (that.getAnnotationEditingConfiguration() == null) : this.annotationEditingConfiguration.equals(that.getAnnotationEditingConfiguration()))
                    && ((this.annotationRenderConfiguration == null) ? (that.getAnnotationRenderConfiguration() == null) : this.annotationRenderConfiguration.equals(that.getAnnotationRenderConfiguration()))
                    && ((this.annotationToolbarThemeConfiguration == null) ? (that.getAnnotationToolbarThemeConfiguration() == null) : this.annotationToolbarThemeConfiguration.equals(that.getAnnotationToolbarThemeConfiguration()))
                    && ((this.passwordViewThemeConfiguration == null) ? (that.getPasswordViewThemeConfiguration() == null) : this.passwordViewThemeConfiguration.equals(that.getPasswordViewThemeConfiguration()))
                    && ((this.documentThemeConfiguration == null) ? (that.getDocumentThemeConfiguration() == null) : this.documentThemeConfiguration.equals(that.getDocumentThemeConfiguration()))
                    && (this.loggingEnabled == that.isLoggingEnabled())
                    && (this.autosaveEnabled == that.isAutosaveEnabled())
                    && (this.pagePadding == that.getPagePadding());
        }
        return false;
    }

    /**
     * Folds the fields in declaration order: multiply by 1000003, then XOR in the next field's
     * hash, letting int overflow wrap. Booleans contribute 1231 or 1237, matching
     * Boolean.hashCode. Null references contribute 0, and floats contribute their floatToIntBits.
     * For example, the first step gives h = 1 * 1000003, XOR licenseKey.hashCode(). Any field
     * added to equals must be added here too, or equal objects could hash differently.
     */
    @Override
    public final int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.licenseKey.hashCode();
        h *= 1000003;
        h ^= this.scrollDirection.hashCode();
        h *= 1000003;
        h ^= this.scrollMode.hashCode();
        h *= 1000003;
        h ^= this.fitMode.hashCode();
        h *= 1000003;
        h ^= this.backgroundColor;
        h *= 1000003;
        h ^= (loadingProgressDrawable == null) ? 0 : this.loadingProgressDrawable.hashCode();
        h *= 1000003;
        h ^= this.memoryCacheSize;
        h *= 1000003;
        h ^= this.diskCacheSize;
        h *= 1000003;
        h ^= this.invertColors ? 1231 : 1237;
        h *= 1000003;
        h ^= this.toGrayscale ? 1231 : 1237;
        h *= 1000003;
        h ^= Float.floatToIntBits(this.startZoomScale);
        h *= 1000003;
        h ^= Float.floatToIntBits(this.maxZoomScale);
        h *= 1000003;
        h ^= this.zoomOutBounce ? 1231 : 1237;
        h *= 1000003;
        h ^= this.textSelectionEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= this.textSharingEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= (annotationEditingConfiguration == null) ? 0 : this.annotationEditingConfiguration.hashCode();
        h *= 1000003;
        h ^= (annotationRenderConfiguration == null) ? 0 : this.annotationRenderConfiguration.hashCode();
        h *= 1000003;
        h ^= (annotationToolbarThemeConfiguration == null) ? 0 : this.annotationToolbarThemeConfiguration.hashCode();
        h *= 1000003;
        h ^= (passwordViewThemeConfiguration == null) ? 0 : this.passwordViewThemeConfiguration.hashCode();
        h *= 1000003;
        h ^= (documentThemeConfiguration == null) ? 0 : this.documentThemeConfiguration.hashCode();
        h *= 1000003;
        h ^= this.loggingEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= this.autosaveEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= this.pagePadding;
        return h;
    }

    /**
     * Mirrors writeToParcel slot by slot: the nth readValue must match the nth writeValue in type
     * and position, so reordering either method shifts every later value and breaks the casts. The
     * (int)(Integer) and similar casts unbox the value, so a null or wrong-typed slot throws. A
     * null required reference still reaches the public constructor's checks.
     */
    private AutoParcel_PSPDFConfiguration(Parcel in) {
        // Delegating to the main constructor means parceled data passes the same null checks as
        // Builder output.
        this(
                (String) in.readValue(classLoader),
                (PageScrollDirection) in.readValue(classLoader),
                (PageScrollMode) in.readValue(classLoader),
                (PageFitMode) in.readValue(classLoader),
                (int) (Integer) in.readValue(classLoader),
                (Integer) in.readValue(classLoader),
                (int) (Integer) in.readValue(classLoader),
                (int) (Integer) in.readValue(classLoader),
                (boolean) (Boolean) in.readValue(classLoader),
                (boolean) (Boolean) in.readValue(classLoader),
                (float) (Float) in.readValue(classLoader),
                (float) (Float) in.readValue(classLoader),
                (boolean) (Boolean) in.readValue(classLoader),
                (boolean) (Boolean) in.readValue(classLoader),
                (boolean) (Boolean) in.readValue(classLoader),
                (AnnotationEditingConfiguration) in.readValue(classLoader),
                (AnnotationRenderConfiguration) in.readValue(classLoader),
                (AnnotationToolbarThemeConfiguration) in.readValue(classLoader),
                (PasswordViewThemeConfiguration) in.readValue(classLoader),
                (DocumentThemeConfiguration) in.readValue(classLoader),
                (boolean) (Boolean) in.readValue(classLoader),
                (boolean) (Boolean) in.readValue(classLoader),
                (int) (Integer) in.readValue(classLoader));
    }

    /**
     * Each primitive is autoboxed, so readValue returns Integer, Boolean or Float, which the
     * reading constructor unboxes. The flags argument is not consulted.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.licenseKey);
        dest.writeValue(this.scrollDirection);
        dest.writeValue(this.scrollMode);
        dest.writeValue(this.fitMode);
        dest.writeValue(this.backgroundColor);
        // A null value is written as an explicit null entry, so it round-trips as null without
        // disturbing the positions of the values that follow.
        dest.writeValue(this.loadingProgressDrawable);
        dest.writeValue(this.memoryCacheSize);
        dest.writeValue(this.diskCacheSize);
        dest.writeValue(this.invertColors);
        dest.writeValue(this.toGrayscale);
        dest.writeValue(this.startZoomScale);
        dest.writeValue(this.maxZoomScale);
        dest.writeValue(this.zoomOutBounce);
        dest.writeValue(this.textSelectionEnabled);
        dest.writeValue(this.textSharingEnabled);
        dest.writeValue(this.annotationEditingConfiguration);
        dest.writeValue(this.annotationRenderConfiguration);
        dest.writeValue(this.annotationToolbarThemeConfiguration);
        dest.writeValue(this.passwordViewThemeConfiguration);
        dest.writeValue(this.documentThemeConfiguration);
        dest.writeValue(this.loggingEnabled);
        dest.writeValue(this.autosaveEnabled);
        dest.writeValue(this.pagePadding);
    }

    /**
     * Returns 0, so no special contents such as file descriptors are declared for the parceled
     * values.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

}
