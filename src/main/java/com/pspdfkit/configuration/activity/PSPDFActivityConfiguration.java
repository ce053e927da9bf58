package com.pspdfkit.configuration.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;

import auto.parcel.AutoParcel;

import com.pspdfkit.R;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PSPDFConfiguration;
import com.pspdfkit.configuration.annotations.AnnotationEditingConfiguration;
import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.configuration.rendering.AnnotationRenderConfiguration;
import com.pspdfkit.configuration.theming.ActionBarIconsThemeConfiguration;
import com.pspdfkit.configuration.theming.AnnotationToolbarThemeConfiguration;
import com.pspdfkit.configuration.theming.DocumentThemeConfiguration;
import com.pspdfkit.configuration.theming.InlineSearchThemeConfiguration;
import com.pspdfkit.configuration.theming.ModularSearchThemeConfiguration;
import com.pspdfkit.configuration.theming.OutlineThemeConfiguration;
import com.pspdfkit.configuration.theming.PasswordViewThemeConfiguration;
import com.pspdfkit.configuration.theming.ThumbnailBarThemeConfiguration;
import com.pspdfkit.configuration.theming.ThumbnailGridThemeConfiguration;
import com.pspdfkit.framework.DeviceUtils;
import com.pspdfkit.framework.MathUtils;
import com.pspdfkit.ui.PSPDFActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.EnumSet;

/**
 * Contains all configuration which will be used to display a {@link com.pspdfkit.ui.PSPDFActivity}
 * subclass. See {@link Builder} for all available options.
 */
@AutoParcel
public abstract class PSPDFActivityConfiguration implements Parcelable {

    /**
     * The values of the two search types form the SearchType int definition; setSearchType accepts
     * only these two.
     */
    public static final int SEARCH_INLINE = 1;
    public static final int SEARCH_MODULAR = 2;

    /** @hide */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ SEARCH_INLINE, SEARCH_MODULAR})
    public @interface SearchType {}

    /**
     * Holds the core options that build() forwards to PSPDFConfiguration.Builder.
     */
    public abstract PSPDFConfiguration getConfiguration();
    public abstract int getSearchType();

    public abstract Bundle getActivityExtras();
    public abstract String getActivityTitle();
    public abstract boolean isDocumentEditorEnabled();
    public abstract boolean isShowPageNumberOverlay();
    public abstract boolean isShowPageLabels();
    public abstract boolean isThumbnailBarEnabled();
    public abstract boolean isThumbnailGridEnabled();
    public abstract boolean isSearchEnabled();
    public abstract boolean isShareEnabled();
    public abstract boolean isImmersiveMode();
    /**
     * A zero-based index of the page the document opens to.
     */
    public abstract int page();
    public abstract boolean isOutlineEnabled();
    public abstract boolean isAnnotationListEnabled();
    public abstract int getLayout();
    public abstract EnumSet<AnnotationType> getListedAnnotationTypes();

    /**
     * The fully qualified name of a PSPDFActivity subclass, or null when no activity was set.
     */
    public abstract String getActivityClass();

    // Theme configs.
    public abstract ActionBarIconsThemeConfiguration getActionBarIconsThemeConfiguration();
    public abstract InlineSearchThemeConfiguration getInlineSearchThemeConfiguration();
    public abstract ModularSearchThemeConfiguration getModularSearchThemeConfiguration();
    public abstract OutlineThemeConfiguration getOutlineThemeConfiguration();
    public abstract ThumbnailBarThemeConfiguration getThumbnailBarThemeConfiguration();
    public abstract ThumbnailGridThemeConfiguration getThumbnailGridThemeConfiguration();
    public abstract HUDViewMode getHudViewMode();

    /**
     * Builder for {@link PSPDFActivityConfiguration}, see {@link PSPDFConfiguration.Builder} for base
     * configuration options.
     */
    public static class Builder {

        /**
         * Scroll, fit, cache, color and zoom fields exist only to be forwarded to
         * PSPDFConfiguration.Builder in build().
         */
        private PageScrollDirection scrollDirection;
        private PageScrollMode scrollMode;
        private PageFitMode fitMode;
        private String activityClass;
        private Bundle activityExtras;
        private int backgroundColor;
        private Integer loadingProgressDrawable;
        private int memoryCacheSize;
        private int diskCacheSize;
        private boolean invertColors;
        private boolean toGrayscale;
        private float startZoomScale;
        private float maxZoomScale;
        private boolean zoomOutBounce;
        private boolean loggingEnabled;
        private boolean autosaveEnabled;
        private boolean textSelectionEnabled;
        private int pagePadding;
        private String activityTitle;
        private int layout;
        private boolean immersiveMode;
        private boolean showPageNumberOverlay;
        private boolean showPageLabels;
        private boolean showThumbnailBar;
        private boolean showThumbnailGrid;
        private boolean documentEditorEnabled;
        private boolean shareEnabled;
        private boolean searchEnabled;
        /**
         * The only field that cannot change after construction. It is handed to
         * PSPDFConfiguration.Builder in build().
         */
        private final String sourceIdentifier;
        private HUDViewMode hudViewMode;
        private boolean annotationListEnabled;
        private EnumSet<AnnotationType> listedAnnotationTypes;
        private boolean outlineEnabled;
        private int page;
        private int searchType;

        // Basic configs.
        private AnnotationEditingConfiguration annotationEditingConfiguration;
        private AnnotationRenderConfiguration annotationRenderConfiguration;
        private PasswordViewThemeConfiguration passwordViewThemeConfiguration;
        private AnnotationToolbarThemeConfiguration annotationToolbarThemeConfiguration;
        private DocumentThemeConfiguration documentThemeConfiguration;

        // Theme configs.
        private ActionBarIconsThemeConfiguration actionBarIconsThemeConfiguration;
        private InlineSearchThemeConfiguration inlineSearchThemeConfiguration;
        private ModularSearchThemeConfiguration modularSearchThemeConfiguration;
        private OutlineThemeConfiguration outlineThemeConfiguration;
        private ThumbnailBarThemeConfiguration thumbnailBarThemeConfiguration;
        private ThumbnailGridThemeConfiguration thumbnailGridThemeConfiguration;

        /** Constructor for the builder class. */
        public Builder(Context context, @NonNull String sourceIdentifier) {
            this.scrollDirection = PageScrollDirection.HORIZONTAL;
            this.scrollMode = PageScrollMode.PER_PAGE;
            this.fitMode = PageFitMode.FIT_TO_SCREEN;

            this.activityClass = null;
            this.activityExtras = null;
            // Opaque white in ARGB.
            this.backgroundColor = 0xffffffff;
            // Boxed Integer, so a caller may pass null through loadingProgressDrawable.
            this.loadingProgressDrawable = PSPDFConfiguration.DEFAULT_LOADING_PROGRESS_DRAWABLE;
            this.invertColors = false;
            this.toGrayscale = false;
            this.loggingEnabled = true;
            this.autosaveEnabled = true;
            this.textSelectionEnabled = true;
            // This value is in pixels, not density-independent units.
            this.pagePadding = 16;
            this.layout = R.layout.pspdf__pdf_activity;
            this.immersiveMode = false;
            this.showPageNumberOverlay = true;
            this.showPageLabels = true;
            this.showThumbnailBar = true;
            this.showThumbnailGrid = true;
            this.documentEditorEnabled = true;
            this.shareEnabled = true;
            this.searchEnabled = true;
            this.hudViewMode = HUDViewMode.getDefault();
            this.annotationListEnabled = true;
            // This is the shared default set, assigned without a copy.
            this.listedAnnotationTypes = AnnotationProvider.DEFAULT_LISTED_ANNOTATION_TYPES;
            this.outlineEnabled = true;
            this.page = 0;
            this.startZoomScale = 1.0f;
            this.maxZoomScale = 15.0f;
            this.zoomOutBounce = true;

            // A quarter of the maximum heap size is used for the in-memory cache.
            this.memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 4;

            // By default disable the PDF image disk cache.
            this.diskCacheSize = 0;

            this.sourceIdentifier = sourceIdentifier;
            // The default search UI depends on the device form factor: tablets get the modular
            // search and other devices get inline search. setSearchType overrides this whatever
            // the device.
            this.searchType = DeviceUtils.isTablet(context) ? SEARCH_MODULAR : SEARCH_INLINE;
        }

        /**
         * Specifies the subclass of {@link PSPDFActivity} that should be used when launching
         * {@link PSPDFActivity}.
         *
         * @param clazz A subclass for {@link PSPDFActivity}.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder activity(Class<? extends Activity> clazz) {
            // Calls the two-argument form, so it runs the same subclass check and clears any
            // extras set earlier.
            return activity(clazz, null);
        }

        /**
         * Specifies the subclass of {@link PSPDFActivity} that should be used when launching
         * {@link PSPDFActivity}.
         * Extras will be passed to the created activity.
         *
         * @param clazz A subclass for {@link PSPDFActivity}.
         * @param extras The {@link Bundle} with the additional details or configuration.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder activity(Class<? extends Activity> clazz, Bundle extras) {
            // The check runs before any field is set, so a rejected class leaves both the class
            // name and the extras unchanged. A null clazz fails here with a NullPointerException,
            // not an IllegalArgumentException.
            if (!PSPDFActivity.class.isAssignableFrom(clazz)) {
                throw new IllegalArgumentException("Passed activity class must extend PSPDFActivity!");
            }

            // Only the class name is stored, not the Class object, so the configuration can go
            // into a Parcel as a String.
            this.activityClass = clazz.getName();
            this.activityExtras = extras;
            return this;
        }

        /**
         * Sets the title of the new activity.
         *
         * @param title The title of the PDF activity.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder title(String title) {
            this.activityTitle = title;
            return this;
        }

        /**
         * Sets the layout for the new activity.
         *
         * @param layout The layout for the PDF activity.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder layout(@LayoutRes int layout) {
            this.layout = layout;
            return this;
        }

        /**
         * Specifies the direction in which the document pages scroll.
         * Passed on to the underlying {@link PSPDFConfiguration.Builder}.
         *
         * @param direction The scrolling direction for the PDF document.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder scrollDirection(@NonNull PageScrollDirection direction) {
            this.scrollDirection = direction;
            return this;
        }

        /**
         * Specifies scrolling behavior of the document view.
         * Passed on to the underlying {@link PSPDFConfiguration.Builder}.
         *
         * @param mode Sets scrolling to be either continuous
         *             or discrete on a per-page basis.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder scrollMode(@NonNull PageScrollMode mode) {
            this.scrollMode = mode;
            return this;
        }

        /**
         * Specifies the fitting mode for pages in the initial zoom state.
         * Passed on to the underlying {@link PSPDFConfiguration.Builder}.
         *
         * @param mode The page fitting mode for the PDF document.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder fitMode(@NonNull PageFitMode mode) {
            this.fitMode = mode;
            return this;
        }

        /**
         * Sets the color for the invert-colors transform.
         *
         * <p>Passed on to the underlying {@link PSPDFConfiguration.Builder}.
         *
         * @param invertColors Boolean value indicating the color transform.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder invertColors(boolean invertColors) {
            this.invertColors = invertColors;
            return this;
        }

        /**
         * Sets the color for the grayscale transform.
         *
         * <p>Passed on to the underlying {@link PSPDFConfiguration.Builder}.
         *
         * @param toGrayscale The Boolean value toggling the grayscale transform.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder toGrayscale(boolean toGrayscale) {
            this.toGrayscale = toGrayscale;
            return this;
        }

        /**
         * Sets whether the built-in log statements are enabled.
         * <p>Passed on to the underlying {@link PSPDFConfiguration.Builder}.
         *
         * @param loggingEnabled Boolean value indicating whether the built-in log statements are enabled.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder loggingEnabled(boolean loggingEnabled) {
            this.loggingEnabled = loggingEnabled;
            return this;
        }

        /**
         * Sets whether auto saving of annotations is enabled.
         *
         * @param autosaveEnabled Boolean value indicating whether auto saving of annotations is enabled.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder autosaveEnabled(boolean autosaveEnabled) {
            this.autosaveEnabled = autosaveEnabled;
            return this;
        }

        /**
         * Sets the amount of padding in pixels added between pages.
         *
         * @param padding Specifies the padding between pages, default value is 16.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder pagePadding(int padding) {
            this.pagePadding = padding;
            return this;
        }

        /**
         * Sets the base background color of each page.
         *
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder backgroundColor(@ColorInt int color) {
            this.backgroundColor = color;
            return this;
        }

        /**
         * Specifies a drawable resource ID to use when loading a page.
         *
         * @param loadingDrawable A resource ID of the drawable that will be used as the loading
         *                        progress bar.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder loadingProgressDrawable(@DrawableRes Integer loadingDrawable) {
            this.loadingProgressDrawable = loadingDrawable;
            return this;
        }

        /**
         * Sets the amount of memory in bytes that can be used by the in-memory image cache.
         * <p>By default, a quarter of the total memory available to the application is used.
         *
         * @param memoryCacheSize The amount of memory in bytes.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder memoryCacheSize(int memoryCacheSize) {
            this.memoryCacheSize = memoryCacheSize;
            return this;
        }

        /**
         * Sets the maximum disk cache size.
         * <p>By default 0, so the disk cache is effectively disabled. To enable, set to the max cache size in bytes
         * that the PDF cache can occupy in the applications memory scope.
         *
         * @param diskCacheSize the maximum cache size in bytes that the PDF cache can occupy in the applications memory scope.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder diskCacheSize(int diskCacheSize) {
            this.diskCacheSize = diskCacheSize;
            return this;
        }

        /**
         * Configures the activity to use immersive mode.
         *
         * @param immersiveMode Use immersive mode if set to {@code true}
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder useImmersiveMode(boolean immersiveMode) {
            this.immersiveMode = immersiveMode;
            return this;
        }

        /**
         * Hides the full screen page number indicator.
         * Set to '{@code true}' by default.
         *
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder hidePageNumberOverlay() {
            // Each show/hide pair writes one boolean, so the last call made before build() wins.
            this.showPageNumberOverlay = false;
            return this;
        }

        /**
         * Adds the full screen page number indicator.
         *
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder showPageNumberOverlay() {
            this.showPageNumberOverlay = true;
            return this;
        }

        /**
         * A flag controlling the visibility of the page labels.
         *
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder hidePageLabels() {
            this.showPageLabels = false;
            return this;
        }

        /**
         * Shows the page labels.
         *
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder showPageLabels() {
            this.showPageLabels = true;
            return this;
        }

        /**
         * Enables the thumbnail bar.
         * Display the thumbnail bar.
         *
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder showThumbnailBar() {
            this.showThumbnailBar = true;
            return this;
        }

        /**
         * Removes the thumbnail bar.
         *
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder hideThumbnailBar() {
            this.showThumbnailBar = false;
            return this;
        }

        /**
         * Enables the thumbnail grid.
         *
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder showThumbnailGrid() {
            this.showThumbnailGrid = true;
            return this;
        }

        /**
         * Removes the thumbnail grid.
         *
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder hideThumbnailGrid() {
            this.showThumbnailGrid = false;
            return this;
        }

        /**
         * Disables the document editor.
         *
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder disableDocumentEditor() {
            this.documentEditorEnabled = false;
            return this;
        }

        /**
         * Enables the document editor.
         *
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder enableDocumentEditor() {
            this.documentEditorEnabled = true;
            return this;
        }

        /**
         * Enables the search.
         *
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder enableSearch() {
            this.searchEnabled = true;
            return this;
        }

        /**
         * Disables the search.
         *
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder disableSearch() {
            this.searchEnabled = false;
            return this;
        }

        /**
         * A flag enabling the 'Annotation List' view. Only the annotation types contained in
         * {@link PSPDFActivityConfiguration#getListedAnnotationTypes()} will be listed.
         *
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder enableAnnotationList() {
            this.annotationListEnabled = true;
            return this;
        }

        /**
         * A flag disabling the 'Annotation List' view.
         *
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder disableAnnotationList() {
            this.annotationListEnabled = false;
            return this;
        }

        /**
         * Sets the annotation types that are listed in the annotation list.
         *
         * @param types The annotation types to list.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder listedAnnotationTypes(EnumSet<AnnotationType> types) {
            // The set is stored by reference, so later changes to it by the caller show up in the
            // built configuration.
            this.listedAnnotationTypes = types;
            return this;
        }

        /**
         * A flag enabling the outline view.
         *
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder enableOutline() {
            this.outlineEnabled = true;
            return this;
        }

        /**
         * A flag disabling the outline view.
         *
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder disableOutline() {
            this.outlineEnabled = false;
            return this;
        }

        /**
         * A flag enabling sharing, including text sharing.
         *
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder enableShare() {
            this.shareEnabled = true;
            return this;
        }

        /**
         * A flag disabling sharing, including text sharing.
         *
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder disableShare() {
            this.shareEnabled = false;
            return this;
        }

        /**
         * Specifies what type of search should be displayed, either
         * {@link PSPDFActivityConfiguration#SEARCH_INLINE} or {@link PSPDFActivityConfiguration#SEARCH_MODULAR}.
         *
         * @param searchType The search type for the PDF document.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder setSearchType(@SearchType int searchType) {
            // The value is not checked at runtime; only the SearchType lint annotation limits it.
            this.searchType = searchType;
            return this;
        }

        /**
         * Specifies the behavior of HUD elements.
         *
         * @param hudViewMode A {@link HUDViewMode} enum for the mode wanted.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder setHudViewMode(HUDViewMode hudViewMode) {
            this.hudViewMode = hudViewMode;
            return this;
        }

        /**
         * Allows to pass a specific (zero-based) page index the document will open to.
         *
         * @param page A zero-based page index for the activity.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder page(int page) {
            // The index is not range-checked here.
            this.page = page;
            return this;
        }

        /**
         * Allows you to override the scale factor with which the view is zoomed in the beginning.
         * Default: 1
         *
         * @see PSPDFConfiguration.Builder#startZoomScale
         *
         * @param startZoomScale A float value of how much the activity will be scaled.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder startZoomScale(float startZoomScale) {
            this.startZoomScale = startZoomScale;
            return this;
        }

        /**
         * Allows you to change maximum zoom scale, clamped between 1 and 20.
         * Default: 15
         *
         * @param maxZoomScale The maximum zoom scale for a PDF document.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder maxZoomScale(float maxZoomScale) {
            // Out-of-range input is clamped, not rejected. For example, 0.5 becomes 1 and 30
            // becomes 20. startZoomScale has no such clamp.
            this.maxZoomScale = MathUtils.clamp(maxZoomScale, 1.0f, 20.0f);
            return this;
        }

        /**
         * Enables or disables the zoom out bounce.
         *
         * @param zoomOutBounce Flag to enable or disable zoom bounce for the view.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder zoomOutBounce(boolean zoomOutBounce) {
            this.zoomOutBounce = zoomOutBounce;
            return this;
        }

        /**
         * A flag enabling or disabling text selection.
         *
         * @param textSelectionEnabled Boolean value that defines if text can be selected.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder textSelectionEnabled(boolean textSelectionEnabled) {
            this.textSelectionEnabled = textSelectionEnabled;
            return this;
        }

        /**
         * Sets the action bar icons theme configuration.
         *
         * @see ActionBarIconsThemeConfiguration
         *
         * @param actionBarIconsThemeConfiguration The configuration for the action bar icons.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder actionBarIconsThemeConfiguration(ActionBarIconsThemeConfiguration actionBarIconsThemeConfiguration) {
            this.actionBarIconsThemeConfiguration = actionBarIconsThemeConfiguration;
            return this;
        }

        /**
         * Sets the inline search theme configuration.
         *
         * @see InlineSearchThemeConfiguration
         *
         * @param inlineSearchThemeConfiguration The configuration for the inline search.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder inlineSearchThemeConfiguration(InlineSearchThemeConfiguration inlineSearchThemeConfiguration) {
            this.inlineSearchThemeConfiguration = inlineSearchThemeConfiguration;
            return this;
        }

        /**
         * Sets the modular search theme configuration.
         *
         * @see ModularSearchThemeConfiguration
         *
         * @param modularSearchThemeConfiguration The configuration for the modular search.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder modularSearchThemeConfiguration(ModularSearchThemeConfiguration modularSearchThemeConfiguration) {
            this.modularSearchThemeConfiguration = modularSearchThemeConfiguration;
            return this;
        }

        /**
         * Sets the outline theme configuration.
         *
         * @see OutlineThemeConfiguration
         *
         * @param outlineThemeConfiguration The configuration for the outline.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder outlineThemeConfiguration(OutlineThemeConfiguration outlineThemeConfiguration) {
            this.outlineThemeConfiguration = outlineThemeConfiguration;
            return this;
        }

        /**
         * Sets the theme for the thumbnail bar.
         *
         * @see ThumbnailBarThemeConfiguration
         *
         * @param thumbnailBarThemeConfiguration The configuration for the thumbnail bar used in the PDF Activity.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder thumbnailBarThemeConfiguration(ThumbnailBarThemeConfiguration thumbnailBarThemeConfiguration) {
            this.thumbnailBarThemeConfiguration = thumbnailBarThemeConfiguration;
            return this;
        }

        /**
         * Sets the theme for the thumbnail grid.
         *
         * @see ThumbnailGridThemeConfiguration
         *
         * @param thumbnailGridThemeConfiguration The configuration for the thumbnail grid.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder thumbnailGridThemeConfiguration(ThumbnailGridThemeConfiguration thumbnailGridThemeConfiguration) {
            this.thumbnailGridThemeConfiguration = thumbnailGridThemeConfiguration;
            return this;
        }

        /**
         * Sets the document theme configuration.
         *
         * @see DocumentThemeConfiguration
         *
         * @param documentThemeConfiguration The configuration for the document theme.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder documentThemeConfiguration(DocumentThemeConfiguration documentThemeConfiguration) {
            this.documentThemeConfiguration = documentThemeConfiguration;
            return this;
        }

        /**
         * Configuration for annotation editing.
         *
         * @see AnnotationEditingConfiguration
         *
         * @param annotationEditingConfiguration The configuration for annotation editing.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder annotationEditingConfiguration(AnnotationEditingConfiguration annotationEditingConfiguration) {
            this.annotationEditingConfiguration = annotationEditingConfiguration;
            return this;
        }

        /**
         * Rendering configuration for annotations.
         *
         * @see AnnotationRenderConfiguration
         *
         * @param annotationRenderConfiguration The annotation render configuration.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder annotationRenderConfiguration(AnnotationRenderConfiguration annotationRenderConfiguration) {
            this.annotationRenderConfiguration = annotationRenderConfiguration;
            return this;
        }

        /**
         * Customize the look of the default password view.
         *
         * @see PasswordViewThemeConfiguration
         *
         * @param passwordViewThemeConfiguration The configuration for the password view.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder passwordViewThemeConfiguration(PasswordViewThemeConfiguration passwordViewThemeConfiguration) {
            this.passwordViewThemeConfiguration = passwordViewThemeConfiguration;
            return this;
        }

        /**
         * Customize the look of the default annotation toolbar view.
         *
         * @see AnnotationToolbarThemeConfiguration
         *
         * @param annotationToolbarThemeConfiguration The configuration for the annotation toolbar.
         * @return The {@link Builder} to allow for method chaining.
         */
        public Builder annotationToolbarThemeConfiguration(AnnotationToolbarThemeConfiguration annotationToolbarThemeConfiguration) {
            this.annotationToolbarThemeConfiguration = annotationToolbarThemeConfiguration;
            return this;
        }

        /**
         * @return The newly created {@link PSPDFActivityConfiguration} built with the {@link Builder}.
         */
        public PSPDFActivityConfiguration build() {
            // Arguments are positional and must match the parameter order of the generated
            // AutoParcel constructor; two parameters of the same type swapped here would still
            // compile but mix up values. The shared shareEnabled flag is passed twice: once as
            // text sharing to the core configuration and once as the activity-level share option.
            return new AutoParcel_PSPDFActivityConfiguration(new PSPDFConfiguration.Builder(this.sourceIdentifier)
                .scrollMode(scrollMode)
                .scrollDirection(scrollDirection)
                .fitMode(fitMode)
                .backgroundColor(backgroundColor)
                .loadingProgressDrawable(loadingProgressDrawable)
                .memoryCacheSize(memoryCacheSize)
                .diskCacheSize(diskCacheSize)
                .invertColors(invertColors)
                .toGrayscale(toGrayscale)
                .annotationEditingConfiguration(annotationEditingConfiguration)
                .annotationRenderConfiguration(annotationRenderConfiguration)
                .annotationToolbarThemeConfiguration(annotationToolbarThemeConfiguration)
                .passwordViewThemeConfiguration(passwordViewThemeConfiguration)
                .documentThemeConfiguration(documentThemeConfiguration)
                .loggingEnabled(loggingEnabled)
                .autosaveEnabled(autosaveEnabled)
                .startZoomScale(startZoomScale)
                .maxZoomScale(maxZoomScale)
                .zoomOutBounce(zoomOutBounce)
                .textSelectionEnabled(textSelectionEnabled)
                .textSharingEnabled(shareEnabled)
                .pagePadding(pagePadding)
                .build(), activityClass, activityExtras, activityTitle, layout, immersiveMode,
                    showPageNumberOverlay, showPageLabels, showThumbnailBar, showThumbnailGrid, documentEditorEnabled, searchEnabled, searchType, hudViewMode,
                annotationListEnabled, listedAnnotationTypes, outlineEnabled, shareEnabled,
                page, actionBarIconsThemeConfiguration, inlineSearchThemeConfiguration,
                modularSearchThemeConfiguration, outlineThemeConfiguration,
                thumbnailBarThemeConfiguration, thumbnailGridThemeConfiguration);
        }
    }
}
