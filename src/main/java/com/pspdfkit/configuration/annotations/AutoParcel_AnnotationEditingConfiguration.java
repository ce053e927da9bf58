/*
 * Holds an immutable snapshot of the annotation editing settings that the builder in the abstract
 * base collects, and carries it across Android parcels. The builder calls the package-private
 * constructor with eight values, the getters return them unchanged, and equals, hashCode and
 * toString work over the same eight fields. writeToParcel and the private Parcel constructor must
 * stay in step, because both handle the fields in one fixed order. CREATOR rebuilds an instance by
 * routing the parcel through that constructor.
 */
package com.pspdfkit.configuration.annotations;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;

import java.util.List;

final class AutoParcel_AnnotationEditingConfiguration extends AnnotationEditingConfiguration {

    private final boolean annotationEditingEnabled;
    /**
     * The list reference is stored as passed, not copied, so later changes to the caller's list
     * show through getEditableAnnotationTypes.
     */
    private final List<AnnotationType> editableAnnotationTypes;
    private final String defaultCreatorName;
    private final int selectionBorderColor;
    private final int selectionScaleHandleColor;
    private final int selectionBorderWidth;
    private final int selectionPadding;
    private final boolean selectionResizeEnabled;

    AutoParcel_AnnotationEditingConfiguration(
            boolean annotationEditingEnabled,
            List<AnnotationType> editableAnnotationTypes,
            @Nullable String defaultCreatorName,
            int selectionBorderColor,
            int selectionScaleHandleColor,
            int selectionBorderWidth,
            int selectionPadding,
            boolean selectionResizeEnabled) {
        this.annotationEditingEnabled = annotationEditingEnabled;
        // The builder replaces a null argument with an empty list, so this throws only for other
        // callers; defaultCreatorName, by contrast, may stay null.
        if (editableAnnotationTypes == null) {
            throw new NullPointerException("Null editableAnnotationTypes");
        }
        this.editableAnnotationTypes = editableAnnotationTypes;
        this.defaultCreatorName = defaultCreatorName;
        this.selectionBorderColor = selectionBorderColor;
        this.selectionScaleHandleColor = selectionScaleHandleColor;
        this.selectionBorderWidth = selectionBorderWidth;
        this.selectionPadding = selectionPadding;
        this.selectionResizeEnabled = selectionResizeEnabled;
    }

    @Override
    public boolean isAnnotationEditingEnabled() {
        return annotationEditingEnabled;
    }

    @Override
    public List<AnnotationType> getEditableAnnotationTypes() {
        return editableAnnotationTypes;
    }

    @Nullable
    @Override
    public String getDefaultCreatorName() {
        return defaultCreatorName;
    }

    @Override
    public int getSelectionBorderColor() {
        return selectionBorderColor;
    }

    @Override
    public int getSelectionScaleHandleColor() {
        return selectionScaleHandleColor;
    }

    @Override
    public int getSelectionBorderWidth() {
        return selectionBorderWidth;
    }

    @Override
    public int getSelectionPadding() {
        return selectionPadding;
    }

    @Override
    public boolean getSelectionResizeEnabled() {
        return selectionResizeEnabled;
    }

    @Override
    public String toString() {
        return "AnnotationEditingConfiguration{"
                + "annotationEditingEnabled=" + annotationEditingEnabled
                + ", editableAnnotationTypes=" + editableAnnotationTypes
                + ", defaultCreatorName=" + defaultCreatorName
                + ", selectionBorderColor=" + selectionBorderColor
                + ", selectionScaleHandleColor=" + selectionScaleHandleColor
                + ", selectionBorderWidth=" + selectionBorderWidth
                + ", selectionPadding=" + selectionPadding
                + ", selectionResizeEnabled=" + selectionResizeEnabled
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any AnnotationEditingConfiguration, not just this class, and compares through
        // the other object's getters; the creator name uses a null-aware check so two null names
        // count as equal.
        if (o instanceof AnnotationEditingConfiguration) {
            AnnotationEditingConfiguration that = (AnnotationEditingConfiguration) o;
            return this.annotationEditingEnabled == that.isAnnotationEditingEnabled()
                    && this.editableAnnotationTypes.equals(that.getEditableAnnotationTypes())
                    && (this.defaultCreatorName == null ? that.getDefaultCreatorName() == null : this.defaultCreatorName.equals(that.getDefaultCreatorName()))
                    && this.selectionBorderColor == that.getSelectionBorderColor()
                    && this.selectionScaleHandleColor == that.getSelectionScaleHandleColor()
                    && this.selectionBorderWidth == that.getSelectionBorderWidth()
                    && this.selectionPadding == that.getSelectionPadding()
                    && this.selectionResizeEnabled == that.getSelectionResizeEnabled();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds in each field in turn by multiplying the running value and XOR-ing in the field's
        // hash, so the result depends on field order as well as values. Booleans contribute 1231
        // for true and 1237 for false, the same values Boolean.hashCode returns, and a null
        // creator name contributes 0. The fields mixed here are exactly the ones equals compares,
        // so equal objects get equal hashes.
        int h = 1;
        h *= 1000003;
        h ^= annotationEditingEnabled ? 1231 : 1237;
        h *= 1000003;
        h ^= editableAnnotationTypes.hashCode();
        h *= 1000003;
        h ^= (defaultCreatorName == null) ? 0 : defaultCreatorName.hashCode();
        h *= 1000003;
        h ^= selectionBorderColor;
        h *= 1000003;
        h ^= selectionScaleHandleColor;
        h *= 1000003;
        h ^= selectionBorderWidth;
        h *= 1000003;
        h ^= selectionPadding;
        h *= 1000003;
        h ^= selectionResizeEnabled ? 1231 : 1237;
        return h;
    }

    /**
     * Passed to every readValue call so that the types stored in the parcel are resolved with this
     * class's loader.
     */
    private static final ClassLoader classLoader =
            AutoParcel_AnnotationEditingConfiguration.class.getClassLoader();

    /**
     * Reads the eight values in exactly the order writeToParcel wrote them. Each readValue returns
     * a boxed object, which the cast and auto-unboxing turn into the primitive constructor
     * argument. Swapping any two writes or reads would feed values into the wrong fields or fail a
     * cast, for example when a Boolean arrives where an Integer is expected.
     */
    private AutoParcel_AnnotationEditingConfiguration(Parcel source) {
        this(
                (Boolean) source.readValue(classLoader),
                (List<AnnotationType>) source.readValue(classLoader),
                (String) source.readValue(classLoader),
                (Integer) source.readValue(classLoader),
                (Integer) source.readValue(classLoader),
                (Integer) source.readValue(classLoader),
                (Integer) source.readValue(classLoader),
                (Boolean) source.readValue(classLoader));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags each value with its type, and the reader depends on those tags; keep
        // this order identical to the Parcel constructor's.
        dest.writeValue(annotationEditingEnabled);
        dest.writeValue(editableAnnotationTypes);
        dest.writeValue(defaultCreatorName);
        dest.writeValue(selectionBorderColor);
        dest.writeValue(selectionScaleHandleColor);
        dest.writeValue(selectionBorderWidth);
        dest.writeValue(selectionPadding);
        dest.writeValue(selectionResizeEnabled);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Android looks up this static field by name to unparcel instances. createFromParcel hands the
     * parcel to the private constructor, and newArray only allocates an empty array of the
     * requested size.
     */
    public static final Parcelable.Creator<AutoParcel_AnnotationEditingConfiguration> CREATOR
            = new Parcelable.Creator<AutoParcel_AnnotationEditingConfiguration>() {
        @Override
        public AutoParcel_AnnotationEditingConfiguration createFromParcel(Parcel in) {
            return new AutoParcel_AnnotationEditingConfiguration(in);
        }

        @Override
        public AutoParcel_AnnotationEditingConfiguration[] newArray(int size) {
            return new AutoParcel_AnnotationEditingConfiguration[size];
        }
    };

}
