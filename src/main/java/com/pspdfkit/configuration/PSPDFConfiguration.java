package com.pspdfkit.configuration;

import android.graphics.Color;
import android.os.Parcelable;

import com.pspdfkit.configuration.annotations.AnnotationEditingConfiguration;
import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.configuration.rendering.AnnotationRenderConfiguration;
import com.pspdfkit.configuration.theming.AnnotationToolbarThemeConfiguration;
import com.pspdfkit.configuration.theming.DocumentThemeConfiguration;
import com.pspdfkit.configuration.theming.PasswordViewThemeConfiguration;
import com.pspdfkit.framework.MathUtils;

/**
 * A class to configure the PDF viewer.
 */
public abstract class PSPDFConfiguration implements Parcelable {

    /** Default setting for configuration.loadingProgressDrawable. **/
    public static final Integer DEFAULT_LOADING_PROGRESS_DRAWABLE = Integer.MIN_VALUE;

    /**
     * @return The license key.
     */
    public abstract String getLicenseKey();

    /**
     * Defines the default page scrolling direction(s).
     * @return The default {@link PageScrollDirection}.
     */
    public abstract PageScrollDirection getScrollDirection();

    /**
     * Defines the default page scrolling mode of the document viewer.
     * @return The default {@link PageScrollMode}.
     */
    public abstract PageScrollMode getScrollMode();

    /**
     * Defines the default page fit mode.
     * @return The default {@link PageFitMode}.
     */
    public abstract PageFitMode getFitMode();

    /**
     * Defines the default background color of the page view.
     * @return The background color as an integer RGB value that might include the alpha channel.
     */
    public abstract int getBackgroundColor();

    /**
     * Defines the default loading progress drawable, to show while a page is loading.
     * @return A drawable resource id, to visualize the page loading progress.
     */
    public abstract Integer getLoadingProgressDrawable();

    /**
     * Defines the default memory cache size for pages.
     * @return The size for the memory cache in bytes.
     */
    public abstract int getMemoryCacheSize();

    /**
     * Defines the default disk cache size for pages.
     * @return The size for the disk cache.
     */
    public abstract int getDiskCacheSize();

    /**
     * Check if the viewer should display a reversed colored version of
     * the document by default.
     * @return inverted colors - {@code true} or normal colors - {@code false}.
     */
    public abstract boolean isInvertColors();

    /**
     * Determines if the viewer should display a grayscale version of the
     * document by default.
     * @return grayscale - {@code true} or color - {@code false}.
     */
    public abstract boolean isToGrayscale();

    /**
     * The default initial zoom scale for the documents.
     * @return A scaling factor of the zoom scale at which the document should be opened.
     */
    public abstract float getStartZoomScale();

    /**
     * The default maximum zoom scale for the documents.
     * @return A scaling factor of the zoom scale that should be allowed.
     */
    public abstract float getMaxZoomScale();

    /**
     * Controls if pages bounce back when zooming out.
     * @return {@code true} if zooming out bounces, or {@code false} if not.
     */
    public abstract boolean shouldZoomOutBounce();

    /**
     * Controls by default if the text selection functionality should be enabled.
     * @return {@code true} if the text selection functionality should be enabled, or {@code false} if not.
     */
    public abstract boolean isTextSelectionEnabled();

    /**
     * Controls by default if the text sharing functionality should be enabled.
     * @return {@code true} if the text sharing functionality should be enabled, or {@code false} if not.
     */
    public abstract boolean isTextSharingEnabled();

    /**
     * Configuration for annotation editing.
     * @return the {@link AnnotationEditingConfiguration} to use.
     */
    public abstract AnnotationEditingConfiguration getAnnotationEditingConfiguration();

    /**
     * Configuration for annotation rendering.
     * @return the {@link AnnotationRenderConfiguration} to use.
     */
    public abstract AnnotationRenderConfiguration getAnnotationRenderConfiguration();

    /**
     * Theming configuration for the annotation toolbar.
     * @return the {@link AnnotationToolbarThemeConfiguration} to use.
     */
    public abstract AnnotationToolbarThemeConfiguration getAnnotationToolbarThemeConfiguration();

    /**
     * Theming configuration for the password view.
     * @return the {@link PasswordViewThemeConfiguration} to use.
     */
    public abstract PasswordViewThemeConfiguration getPasswordViewThemeConfiguration();

    /**
     * Theming configuration for the document.
     * @return the {@link DocumentThemeConfiguration} to use.
     */
    public abstract DocumentThemeConfiguration getDocumentThemeConfiguration();

    /**
     * Whether the library should print log messages.
     * @return true - debug log messages enabled, false - else.
     */
    public abstract boolean isLoggingEnabled();

    /**
     * Controls if document changes should be saved automatically.
     * @return {@code true} if the document changes should be saved automatically.
     */
    public abstract boolean isAutosaveEnabled();

    /**
     * Returns the padding around each page.
     * @return The padding around each page.
     */
    public abstract int getPagePadding();

    /**
     * The configuration builder for {@link PSPDFConfiguration}.
     */
    public static class Builder {
        /**
         * The license key has no setter, and a null key only fails when build is called.
         */
        private final String licenseKey;
        private PageScrollDirection scrollDirection = PageScrollDirection.HORIZONTAL;
        private PageScrollMode scrollMode = PageScrollMode.PER_PAGE;
        private PageFitMode fitMode = PageFitMode.FIT_TO_SCREEN;
        private int backgroundColor = Color.WHITE;
        /**
         * The sentinel Integer.MIN_VALUE marks the default drawable rather than a resource id.
         */
        private Integer loadingProgressDrawable = DEFAULT_LOADING_PROGRESS_DRAWABLE;
        /**
         * The cast binds before the division, so maxMemory is truncated to int first; a limit
         * above Integer.MAX_VALUE gives a wrong or negative quarter.
         */
        private int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 4; // 1/4th of available memory by default.
        private int diskCacheSize = 0; // No disk cache by default.
        private boolean invertColors = false;
        private boolean toGrayscale = false;
        private float startZoomScale = 1f;
        private float maxZoomScale = 15.0f;
        private boolean zoomOutBounce = true;
        private boolean textSelectionEnabled = true;
        private boolean textSharingEnabled = true;
        /**
         * The nested configurations default to null and stay null unless set.
         */
        private AnnotationEditingConfiguration annotationEditingConfiguration;
        private AnnotationRenderConfiguration annotationRenderConfiguration;
        private AnnotationToolbarThemeConfiguration annotationToolbarThemeConfiguration;
        private PasswordViewThemeConfiguration passwordViewThemeConfiguration;
        private DocumentThemeConfiguration documentThemeConfiguration;
        private boolean loggingEnabled = true;
        private boolean autosaveEnabled = true;
        private int pagePadding = 16;

        public Builder(final String licenseKey) {
            this.licenseKey = licenseKey;
        }

        /**
         * @see PSPDFConfiguration#getScrollDirection()
         */
        public Builder scrollDirection(final PageScrollDirection scrollDirection) {
            this.scrollDirection = scrollDirection;
            return this;
        }

        /**
         * @see PSPDFConfiguration#getScrollMode()
         */
        public Builder scrollMode(final PageScrollMode scrollMode) {
            this.scrollMode = scrollMode;
            return this;
        }

        /**
         * @see PSPDFConfiguration#getFitMode()
         */
        public Builder fitMode(final PageFitMode fitMode) {
            this.fitMode = fitMode;
            return this;
        }

        /**
         * @see PSPDFConfiguration#getBackgroundColor()
         */
        public Builder backgroundColor(final int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        /**
         * @see PSPDFConfiguration#getLoadingProgressDrawable()
         */
        public Builder loadingProgressDrawable(final Integer loadingProgressDrawable) {
            this.loadingProgressDrawable = loadingProgressDrawable;
            return this;
        }

        /**
         * @see PSPDFConfiguration#getMemoryCacheSize()
         */
        public Builder memoryCacheSize(final int memoryCacheSize) {
            this.memoryCacheSize = memoryCacheSize;
            return this;
        }

        /**
         * @see PSPDFConfiguration#getDiskCacheSize()
         */
        public Builder diskCacheSize(final int diskCacheSize) {
            this.diskCacheSize = diskCacheSize;
            return this;
        }

        /**
         * @see PSPDFConfiguration#isInvertColors()
         */
        public Builder invertColors(final boolean invertColors) {
            this.invertColors = invertColors;
            return this;
        }

        /**
         * @see PSPDFConfiguration#isToGrayscale()
         */
        public Builder toGrayscale(final boolean toGrayscale) {
            this.toGrayscale = toGrayscale;
            return this;
        }

        /**
         * @see PSPDFConfiguration#getStartZoomScale()
         */
        public Builder startZoomScale(final float startZoomScale) {
            this.startZoomScale = startZoomScale;
            return this;
        }

        /**
         * @see PSPDFConfiguration#getMaxZoomScale()
         */
        public Builder maxZoomScale(final float maxZoomScale) {
            // Only the maximum zoom is clamped, to the range 1 to 20; for example 25 becomes 20
            // and 0.5 becomes 1. The start zoom is not checked against it.
            this.maxZoomScale = MathUtils.clamp(maxZoomScale, 1f, 20f);
            return this;
        }

        /**
         * @see PSPDFConfiguration#shouldZoomOutBounce()
         */
        public Builder zoomOutBounce(final boolean zoomOutBounce) {
            this.zoomOutBounce = zoomOutBounce;
            return this;
        }

        /**
         * @see PSPDFConfiguration#getAnnotationEditingConfiguration()
         */
        public Builder annotationEditingConfiguration(final AnnotationEditingConfiguration annotationEditingConfiguration) {
            this.annotationEditingConfiguration = annotationEditingConfiguration;
            return this;
        }

        /**
         * @see PSPDFConfiguration#getAnnotationRenderConfiguration()
         */
        public Builder annotationRenderConfiguration(final AnnotationRenderConfiguration annotationRenderConfiguration) {
            this.annotationRenderConfiguration = annotationRenderConfiguration;
            return this;
        }

        /**
         * @see PSPDFConfiguration#getAnnotationToolbarThemeConfiguration()
         */
        public Builder annotationToolbarThemeConfiguration(final AnnotationToolbarThemeConfiguration annotationToolbarThemeConfiguration) {
            this.annotationToolbarThemeConfiguration = annotationToolbarThemeConfiguration;
            return this;
        }

        /**
         * @see PSPDFConfiguration#getPasswordViewThemeConfiguration()
         */
        public Builder passwordViewThemeConfiguration(final PasswordViewThemeConfiguration passwordViewThemeConfiguration) {
            this.passwordViewThemeConfiguration = passwordViewThemeConfiguration;
            return this;
        }

        /**
         * @see PSPDFConfiguration#getDocumentThemeConfiguration()
         */
        public Builder documentThemeConfiguration(final DocumentThemeConfiguration documentThemeConfiguration) {
            this.documentThemeConfiguration = documentThemeConfiguration;
            return this;
        }

        /**
         * @see PSPDFConfiguration#isLoggingEnabled()
         */
        public Builder loggingEnabled(final boolean loggingEnabled) {
            this.loggingEnabled = loggingEnabled;
            return this;
        }

        /**
         * @see PSPDFConfiguration#isAutosaveEnabled()
         */
        public Builder autosaveEnabled(final boolean autosaveEnabled) {
            this.autosaveEnabled = autosaveEnabled;
            return this;
        }

        /**
         * @see PSPDFConfiguration#isTextSelectionEnabled()
         */
        public Builder textSelectionEnabled(final boolean textSelectionEnabled) {
            this.textSelectionEnabled = textSelectionEnabled;
            return this;
        }

        /**
         * @see PSPDFConfiguration#isTextSharingEnabled()
         */
        public Builder textSharingEnabled(final boolean textSharingEnabled) {
            this.textSharingEnabled = textSharingEnabled;
            return this;
        }

        /**
         * @see PSPDFConfiguration#getPagePadding()
         */
        public Builder pagePadding(final int pagePadding) {
            this.pagePadding = pagePadding;
            return this;
        }

        /**
         * Build a {@link PSPDFConfiguration} object from this builder.
         */
        public PSPDFConfiguration build() {
            // Argument order must match the constructor's parameter list; several neighbouring
            // parameters share a type, so a swap still compiles.
            return new AutoParcel_PSPDFConfiguration(licenseKey, scrollDirection,
                    scrollMode, fitMode, backgroundColor, loadingProgressDrawable, memoryCacheSize,
                    diskCacheSize, invertColors, toGrayscale, startZoomScale, maxZoomScale, zoomOutBounce,
                    textSelectionEnabled, textSharingEnabled,
                    annotationEditingConfiguration, annotationRenderConfiguration,
                    annotationToolbarThemeConfiguration, passwordViewThemeConfiguration, documentThemeConfiguration, loggingEnabled, autosaveEnabled, pagePadding);
        }

    }
}
