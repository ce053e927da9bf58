/*
 * Holds one set of viewer-activity settings behind the PSPDFActivityConfiguration getters and
 * carries it across Android Parcels. The constructor stores every value as given, rejecting null
 * only for the core configuration, the HUD view mode and the listed annotation types.
 * writeToParcel writes all 25 fields with writeValue in a fixed order, and CREATOR rebuilds an
 * instance through the private Parcel constructor, which reads them back in that same order. The
 * two lists must change together. equals and hashCode treat the fields as values, and equals
 * accepts any PSPDFActivityConfiguration through its getters.
 */
package com.pspdfkit.configuration.activity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PSPDFConfiguration;
import com.pspdfkit.configuration.theming.ActionBarIconsThemeConfiguration;
import com.pspdfkit.configuration.theming.InlineSearchThemeConfiguration;
import com.pspdfkit.configuration.theming.ModularSearchThemeConfiguration;
import com.pspdfkit.configuration.theming.OutlineThemeConfiguration;
import com.pspdfkit.configuration.theming.ThumbnailBarThemeConfiguration;
import com.pspdfkit.configuration.theming.ThumbnailGridThemeConfiguration;

import java.util.EnumSet;

/**
 * Value object behind the PSPDFActivityConfiguration getters. Each getter returns its field
 * unchanged, and the class adds value-based equals and hashCode, a field-by-field toString, and
 * Parcel support through CREATOR, describeContents and writeToParcel.
 */
final class AutoParcel_PSPDFActivityConfiguration extends PSPDFActivityConfiguration {

    /**
     * Class loader handed to every readValue call in the Parcel constructor, so the classes of
     * objects read back from the parcel are resolved through the loader that loaded this class.
     */
    private static final ClassLoader CL = AutoParcel_PSPDFActivityConfiguration.class.getClassLoader();

    /**
     * Never null, because the constructor throws before an instance exists. This is why equals and
     * hashCode call its methods without a null check.
     */
    private final PSPDFConfiguration configuration;
    private final String activityClass;
    /**
     * Nullable, like the title, class name and theme fields. A null is kept as is, printed as null
     * by toString, and counted equal only to another null.
     */
    private final Bundle activityExtras;
    private final String activityTitle;
    private final int layout;
    private final boolean immersiveMode;
    private final boolean showPageNumberOverlay;
    private final boolean showPageLabels;
    private final boolean thumbnailBarEnabled;
    private final boolean thumbnailGridEnabled;
    private final boolean documentEditorEnabled;
    private final boolean searchEnabled;
    private final int searchType;
    /**
     * Never null, enforced the same way as configuration.
     */
    private final HUDViewMode hudViewMode;
    private final boolean annotationListEnabled;
    /**
     * Never null but may be empty. The constructor keeps the caller's set itself rather than a
     * copy, so later changes to that set show up in the getter, equals and hashCode.
     */
    private final EnumSet<AnnotationType> listedAnnotationTypes;
    private final boolean outlineEnabled;
    private final boolean shareEnabled;
    /**
     * Read through page() rather than a get-prefixed getter, and labelled page in toString.
     */
    private final int pageIndex;
    private final ActionBarIconsThemeConfiguration actionBarIconsThemeConfiguration;
    private final InlineSearchThemeConfiguration inlineSearchThemeConfiguration;
    private final ModularSearchThemeConfiguration modularSearchThemeConfiguration;
    private final OutlineThemeConfiguration outlineThemeConfiguration;
    private final ThumbnailBarThemeConfiguration thumbnailBarThemeConfiguration;
    private final ThumbnailGridThemeConfiguration thumbnailGridThemeConfiguration;

    /**
     * Package-private, so instances come from code in this package or from the Parcel constructor.
     * Only configuration, hudViewMode and listedAnnotationTypes are checked for null, in that
     * order, so the first null among them names its getter in the exception message. The ints
     * layout, searchType and pageIndex are stored without any range check.
     */
    AutoParcel_PSPDFActivityConfiguration(
            PSPDFConfiguration configuration,
            String activityClass,
            Bundle activityExtras,
            String activityTitle,
            int layout,
            boolean immersiveMode,
            boolean showPageNumberOverlay,
            boolean showPageLabels,
            boolean thumbnailBarEnabled,
            boolean thumbnailGridEnabled,
            boolean documentEditorEnabled,
            boolean searchEnabled,
            int searchType,
            HUDViewMode hudViewMode,
            boolean annotationListEnabled,
            EnumSet<AnnotationType> listedAnnotationTypes,
            boolean outlineEnabled,
            boolean shareEnabled,
            int pageIndex,
            ActionBarIconsThemeConfiguration actionBarIconsThemeConfiguration,
            InlineSearchThemeConfiguration inlineSearchThemeConfiguration,
            ModularSearchThemeConfiguration modularSearchThemeConfiguration,
            OutlineThemeConfiguration outlineThemeConfiguration,
            ThumbnailBarThemeConfiguration thumbnailBarThemeConfiguration,
            ThumbnailGridThemeConfiguration thumbnailGridThemeConfiguration) {
        if (configuration == null) {
            throw new NullPointerException("Null getConfiguration");
        }
        this.configuration = configuration;
        this.activityClass = activityClass;
        this.activityExtras = activityExtras;
        this.activityTitle = activityTitle;
        this.layout = layout;
        this.immersiveMode = immersiveMode;
        this.showPageNumberOverlay = showPageNumberOverlay;
        this.showPageLabels = showPageLabels;
        this.thumbnailBarEnabled = thumbnailBarEnabled;
        this.thumbnailGridEnabled = thumbnailGridEnabled;
        this.documentEditorEnabled = documentEditorEnabled;
        this.searchEnabled = searchEnabled;
        this.searchType = searchType;
        // Earlier fields are already assigned when this throws, but the exception aborts
        // construction, so no half-built instance is returned.
        if (hudViewMode == null) {
            throw new NullPointerException("Null getHudViewMode");
        }
        this.hudViewMode = hudViewMode;
        this.annotationListEnabled = annotationListEnabled;
        if (listedAnnotationTypes == null) {
            throw new NullPointerException("Null getListedAnnotationTypes");
        }
        this.listedAnnotationTypes = listedAnnotationTypes;
        this.outlineEnabled = outlineEnabled;
        this.shareEnabled = shareEnabled;
        this.pageIndex = pageIndex;
        this.actionBarIconsThemeConfiguration = actionBarIconsThemeConfiguration;
        this.inlineSearchThemeConfiguration = inlineSearchThemeConfiguration;
        this.modularSearchThemeConfiguration = modularSearchThemeConfiguration;
        this.outlineThemeConfiguration = outlineThemeConfiguration;
        this.thumbnailBarThemeConfiguration = thumbnailBarThemeConfiguration;
        this.thumbnailGridThemeConfiguration = thumbnailGridThemeConfiguration;
    }

    @Override
    public PSPDFConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public String getActivityClass() {
        return activityClass;
    }

    /**
     * Returns the stored Bundle instance itself, not a copy, so edits made through it are seen by
     * every holder of this configuration.
     */
    @Override
    public Bundle getActivityExtras() {
        return activityExtras;
    }

    @Override
    public String getActivityTitle() {
        return activityTitle;
    }

    @Override
    public int getLayout() {
        return layout;
    }

    @Override
    public boolean isImmersiveMode() {
        return immersiveMode;
    }

    @Override
    public boolean isShowPageNumberOverlay() {
        return showPageNumberOverlay;
    }

    @Override
    public boolean isShowPageLabels() {
        return showPageLabels;
    }

    @Override
    public boolean isThumbnailBarEnabled() {
        return thumbnailBarEnabled;
    }

    @Override
    public boolean isThumbnailGridEnabled() {
        return thumbnailGridEnabled;
    }

    @Override
    public boolean isDocumentEditorEnabled() {
        return documentEditorEnabled;
    }

    @Override
    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    @Override
    public int getSearchType() {
        return searchType;
    }

    @Override
    public HUDViewMode getHudViewMode() {
        return hudViewMode;
    }

    @Override
    public boolean isAnnotationListEnabled() {
        return annotationListEnabled;
    }

    /**
     * Returns the stored set itself, not a copy, so a caller that modifies it changes this
     * configuration's equals and hashCode results.
     */
    @Override
    public EnumSet<AnnotationType> getListedAnnotationTypes() {
        return listedAnnotationTypes;
    }

    @Override
    public boolean isOutlineEnabled() {
        return outlineEnabled;
    }

    @Override
    public boolean isShareEnabled() {
        return shareEnabled;
    }

    /**
     * Returns pageIndex. It is the only getter not named after its field, and equals mirrors this
     * by comparing against that.page().
     */
    @Override
    public int page() {
        return pageIndex;
    }

    @Override
    public ActionBarIconsThemeConfiguration getActionBarIconsThemeConfiguration() {
        return actionBarIconsThemeConfiguration;
    }

    @Override
    public InlineSearchThemeConfiguration getInlineSearchThemeConfiguration() {
        return inlineSearchThemeConfiguration;
    }

    @Override
    public ModularSearchThemeConfiguration getModularSearchThemeConfiguration() {
        return modularSearchThemeConfiguration;
    }

    @Override
    public OutlineThemeConfiguration getOutlineThemeConfiguration() {
        return outlineThemeConfiguration;
    }

    @Override
    public ThumbnailBarThemeConfiguration getThumbnailBarThemeConfiguration() {
        return thumbnailBarThemeConfiguration;
    }

    @Override
    public ThumbnailGridThemeConfiguration getThumbnailGridThemeConfiguration() {
        return thumbnailGridThemeConfiguration;
    }

    /**
     * Labels each value with its getter name and prints nulls as the text null. For example, a
     * configuration with no title contributes getActivityTitle=null, and pageIndex is labelled
     * page after its getter.
     */
    @Override
    public String toString() {
        return "PSPDFActivityConfiguration{"
                + "getConfiguration=" + configuration + ", "
                + "getActivityClass=" + activityClass + ", "
                + "getActivityExtras=" + activityExtras + ", "
                + "getActivityTitle=" + activityTitle + ", "
                + "getLayout=" + layout + ", "
                + "isImmersiveMode=" + immersiveMode + ", "
                + "isShowPageNumberOverlay=" + showPageNumberOverlay + ", "
                + "isShowPageLabels=" + showPageLabels + ", "
                + "isThumbnailBarEnabled=" + thumbnailBarEnabled + ", "
                + "isThumbnailGridEnabled=" + thumbnailGridEnabled + ", "
                + "isDocumentEditorEnabled=" + documentEditorEnabled + ", "
                + "isSearchEnabled=" + searchEnabled + ", "
                + "getSearchType=" + searchType + ", "
                + "getHudViewMode=" + hudViewMode + ", "
                + "isAnnotationListEnabled=" + annotationListEnabled + ", "
                + "getListedAnnotationTypes=" + listedAnnotationTypes + ", "
                + "isOutlineEnabled=" + outlineEnabled + ", "
                + "isShareEnabled=" + shareEnabled + ", "
                + "page=" + pageIndex + ", "
                + "getActionBarIconsThemeConfiguration=" + actionBarIconsThemeConfiguration + ", "
                + "getInlineSearchThemeConfiguration=" + inlineSearchThemeConfiguration + ", "
                + "getModularSearchThemeConfiguration=" + modularSearchThemeConfiguration + ", "
                + "getOutlineThemeConfiguration=" + outlineThemeConfiguration + ", "
                + "getThumbnailBarThemeConfiguration=" + thumbnailBarThemeConfiguration + ", "
                + "getThumbnailGridThemeConfiguration=" + thumbnailGridThemeConfiguration
                + "}";
    }

    /**
     * Accepts any PSPDFActivityConfiguration, not just this class, and reads the other side
     * through its getters. The three fields the constructor keeps non-null are compared with
     * equals directly. The nullable ones use a null-safe ternary in which two nulls count as
     * equal. The && chain stops at the first field that differs.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) falls through to return false.
        if (o instanceof PSPDFActivityConfiguration) {
            PSPDFActivityConfiguration that = (PSPDFActivityConfiguration) o;
            return (this.configuration.equals(that.getConfiguration()))
                    && (this.activityClass == null ? that.getActivityClass() == null : this.activityClass.equals(that.getActivityClass()))
                    && (this.activityExtras == null ? that.getActivityExtras() == null : this.activityExtras.equals(that.getActivityExtras()))
                    && (this.activityTitle == null ? that.getActivityTitle() == null : this.activityTitle.equals(that.getActivityTitle()))
                    && (this.layout == that.getLayout())
                    && (this.immersiveMode == that.isImmersiveMode())
                    && (this.showPageNumberOverlay == that.isShowPageNumberOverlay())
                    && (this.showPageLabels == that.isShowPageLabels())
                    && (this.thumbnailBarEnabled == that.isThumbnailBarEnabled())
                    && (this.thumbnailGridEnabled == that.isThumbnailGridEnabled())
                    && (this.documentEditorEnabled == that.isDocumentEditorEnabled())
                    && (this.searchEnabled == that.isSearchEnabled())
                    && (this.searchType == that.getSearchType())
                    && (this.hudViewMode.equals(that.getHudViewMode()))
                    && (this.annotationListEnabled == that.isAnnotationListEnabled())
                    && (this.listedAnnotationTypes.equals(that.getListedAnnotationTypes()))
                    && (this.outlineEnabled == that.isOutlineEnabled())
                    && (this.shareEnabled == that.isShareEnabled())
                    && (this.pageIndex == that.page())
                    && (this.actionBarIconsThemeConfiguration == null ? that.getActionBarIconsThemeConfiguration() == null : this.actionBarIconsThemeConfiguration.equals(that.getActionBarIconsThemeConfiguration()))
                    && (this.inlineSearchThemeConfiguration == null ? that.getInlineSearchThemeConfiguration() == null : this.inlineSearchThemeConfiguration.equals(that.getInlineSearchThemeConfiguration()))
                    && (this.modularSearchThemeConfiguration == null ? that.getModularSearchThemeConfiguration() == null : this.modularSearchThemeConfiguration.equals(that.getModularSearchThemeConfiguration()))
                    && (this.outlineThemeConfiguration == null ? that.getOutlineThemeConfiguration() == null : this.outlineThemeConfiguration.equals(that.getOutlineThemeConfiguration()))
                    && (this.thumbnailBarThemeConfiguration == null ? that.getThumbnailBarThemeConfiguration() == null : this.thumbnailBarThemeConfiguration.equals(that.getThumbnailBarThemeConfiguration()))
                    && (this.thumbnailGridThemeConfiguration == null ? that.getThumbnailGridThemeConfiguration() == null : this.thumbnailGridThemeConfiguration.equals(that.getThumbnailGridThemeConfiguration()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1, then for each field, in the same order as equals, multiplies by 1000003 and
        // XORs in that field's hash; int overflow simply wraps. For instance, if configuration
        // hashed to 5, h would be 1000003 after the first multiply and 1000003 ^ 5 = 1000006 after
        // the first XOR. Every input is a value that equals also compares, so equal configurations
        // of this class give equal hashes.
        int h = 1;
        h *= 1000003;
        h ^= this.configuration.hashCode();
        h *= 1000003;
        // Null object fields contribute 0, matching equals, where two nulls compare equal.
        h ^= (this.activityClass == null) ? 0 : this.activityClass.hashCode();
        h *= 1000003;
        h ^= (this.activityExtras == null) ? 0 : this.activityExtras.hashCode();
        h *= 1000003;
        h ^= (this.activityTitle == null) ? 0 : this.activityTitle.hashCode();
        h *= 1000003;
        // int fields are XORed in directly, so a layout of 0 leaves h as it stood after the
        // multiply.
        h ^= this.layout;
        h *= 1000003;
        // Booleans map to 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
        h ^= this.immersiveMode ? 1231 : 1237;
        h *= 1000003;
        h ^= this.showPageNumberOverlay ? 1231 : 1237;
        h *= 1000003;
        h ^= this.showPageLabels ? 1231 : 1237;
        h *= 1000003;
        h ^= this.thumbnailBarEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= this.thumbnailGridEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= this.documentEditorEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= this.searchEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= this.searchType;
        h *= 1000003;
        h ^= this.hudViewMode.hashCode();
        h *= 1000003;
        h ^= this.annotationListEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= this.listedAnnotationTypes.hashCode();
        h *= 1000003;
        h ^= this.outlineEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= this.shareEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= this.pageIndex;
        h *= 1000003;
        h ^= this.actionBarIconsThemeConfiguration == null ? 0 : this.actionBarIconsThemeConfiguration.hashCode();
        h *= 1000003;
        h ^= this.inlineSearchThemeConfiguration == null ? 0 : this.inlineSearchThemeConfiguration.hashCode();
        h *= 1000003;
        h ^= this.modularSearchThemeConfiguration == null ? 0 : this.modularSearchThemeConfiguration.hashCode();
        h *= 1000003;
        h ^= this.outlineThemeConfiguration == null ? 0 : this.outlineThemeConfiguration.hashCode();
        h *= 1000003;
        h ^= this.thumbnailBarThemeConfiguration == null ? 0 : this.thumbnailBarThemeConfiguration.hashCode();
        h *= 1000003;
        h ^= this.thumbnailGridThemeConfiguration == null ? 0 : this.thumbnailGridThemeConfiguration.hashCode();
        return h;
    }

    /**
     * Android rebuilds a Parcelable from a Parcel through this public static CREATOR field, and
     * createFromParcel delegates to the private Parcel constructor.
     */
    public static final Parcelable.Creator<AutoParcel_PSPDFActivityConfiguration> CREATOR
            = new Parcelable.Creator<AutoParcel_PSPDFActivityConfiguration>() {

        @Override
        public AutoParcel_PSPDFActivityConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_PSPDFActivityConfiguration(in);
        }

        @Override
        public AutoParcel_PSPDFActivityConfiguration[] newArray(int size) {
            // Allocates an array whose elements are all null; filling it is left to the caller.
            return new AutoParcel_PSPDFActivityConfiguration[size];
        }

    };

    /**
     * Reads the 25 values back in exactly the order writeToParcel wrote them, since Parcel values
     * carry no names. Reordering either side would feed values to the wrong parameters and either
     * fail a cast or mix up settings. The Integer and Boolean results are unboxed into int and
     * boolean parameters, which works because writeToParcel writes those as boxed non-null values.
     * The result then passes through the main constructor, so a parcel holding null for
     * configuration, hudViewMode or listedAnnotationTypes throws NullPointerException.
     */
    private AutoParcel_PSPDFActivityConfiguration(Parcel in) {
        this(
                (PSPDFConfiguration) in.readValue(CL),
                (String) in.readValue(CL),
                (Bundle) in.readValue(CL),
                (String) in.readValue(CL),
                (Integer) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (Integer) in.readValue(CL),
                (HUDViewMode) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (EnumSet<AnnotationType>) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (Boolean) in.readValue(CL),
                (Integer) in.readValue(CL),
                (ActionBarIconsThemeConfiguration) in.readValue(CL),
                (InlineSearchThemeConfiguration) in.readValue(CL),
                (ModularSearchThemeConfiguration) in.readValue(CL),
                (OutlineThemeConfiguration) in.readValue(CL),
                (ThumbnailBarThemeConfiguration) in.readValue(CL),
                (ThumbnailGridThemeConfiguration) in.readValue(CL)
        );
    }

    /**
     * Returns 0, reporting no special objects such as file descriptors in the flattened form.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field with writeValue, which tags each value with its type so nullable fields
     * come back as null; flags is not used. The order here is the wire format read by the Parcel
     * constructor, so adding or moving a field means changing both in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.configuration);
        dest.writeValue(this.activityClass);
        dest.writeValue(this.activityExtras);
        dest.writeValue(this.activityTitle);
        // Primitive ints and booleans are boxed here, and readValue returns them as Integer and
        // Boolean for the Parcel constructor's casts.
        dest.writeValue(this.layout);
        dest.writeValue(this.immersiveMode);
        dest.writeValue(this.showPageNumberOverlay);
        dest.writeValue(this.showPageLabels);
        dest.writeValue(this.thumbnailBarEnabled);
        dest.writeValue(this.thumbnailGridEnabled);
        dest.writeValue(this.documentEditorEnabled);
        dest.writeValue(this.searchEnabled);
        dest.writeValue(this.searchType);
        dest.writeValue(this.hudViewMode);
        dest.writeValue(this.annotationListEnabled);
        // An EnumSet is neither a List nor a Map, so writeValue stores it as a Serializable.
        // readValue returns a deserialized set, which the Parcel constructor casts back to
        // EnumSet<AnnotationType>.
        dest.writeValue(this.listedAnnotationTypes);
        dest.writeValue(this.outlineEnabled);
        dest.writeValue(this.shareEnabled);
        dest.writeValue(this.pageIndex);
        dest.writeValue(this.actionBarIconsThemeConfiguration);
        dest.writeValue(this.inlineSearchThemeConfiguration);
        dest.writeValue(this.modularSearchThemeConfiguration);
        dest.writeValue(this.outlineThemeConfiguration);
        dest.writeValue(this.thumbnailBarThemeConfiguration);
        dest.writeValue(this.thumbnailGridThemeConfiguration);
    }

}
