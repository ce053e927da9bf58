package com.pspdfkit.configuration.annotations;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pspdfkit.R;
import com.pspdfkit.annotations.AnnotationType;

import java.util.ArrayList;
import java.util.List;

/**
 * Configures the annotation editing options for the view.
 */
public abstract class AnnotationEditingConfiguration implements Parcelable {

    /**
     * Check whether annotation editing mode is enabled.
     *
     * @return True if it is enabled, false otherwise.
     */
    public abstract boolean isAnnotationEditingEnabled();

    /**
     * The list of annotation types that can be edited in the view.
     *
     * @return The list of editable annotation types.
     */
    public abstract List<AnnotationType> getEditableAnnotationTypes();

    /**
     * The default annotation creator name.
     *
     * @return The default annotation creator used when new annotations are created.
     */
    @Nullable
    public abstract String getDefaultCreatorName();

    /**
     * The annotation selection border color.
     *
     * @return The annotation selection border color value.
     */
    @ColorInt
    public abstract int getSelectionBorderColor();

    /**
     * The annotation selection scale handles color.
     *
     * @return The annotation selection scale handle color value.
     */
    @ColorInt
    public abstract int getSelectionScaleHandleColor();

    /**
     * The annotation selection border width.
     *
     * @return The annotation selection border width value.
     */
    public abstract int getSelectionBorderWidth();

    /**
     * The annotation selection padding. This sets padding between the selection overlay and the bounding rect of selected annotation.
     *
     * @return The annotation selection padding value in pixels.
     */
    public abstract int getSelectionPadding();

    /**
     * Checks whether selection overlay drawn with the selected annotation can be used to resize it on the document view.
     *
     * @return True if overlay is resizable, false otherwise.
     */
    public abstract boolean getSelectionResizeEnabled();

    /**
     * Builder for AnnotationEditingConfiguration. Defaults: editing enabled, no editable types, no
     * creator name, resize enabled; colors, width and padding come from the theme in the
     * constructor.
     */
    public static class Builder {
        private boolean annotationEditingEnabled = true;
        private List<AnnotationType> editableAnnotationTypes = new ArrayList<>();
        private String defaultCreatorName = null;

        private @ColorInt int selectionBorderColor;
        private @ColorInt int selectionScaleHandleColor;
        private int selectionBorderWidth;
        private int selectionPadding;
        private boolean selectionResizeEnabled = true;

        public Builder(Context context) {
            final Resources resources = context.getResources();

            // Reads the pspdf__annotationSelectionStyle theme attribute; each value falls back to
            // the library resource when the theme does not set it.
            final TypedArray styledAttributes = context.getTheme()
                    .obtainStyledAttributes(
                            null, R.styleable.pspdf__AnnotationSelection,
                            R.attr.pspdf__annotationSelectionStyle, 0);

            selectionBorderColor = styledAttributes.getColor(R.styleable.pspdf__AnnotationSelection_pspdf__borderColor,
                    ContextCompat.getColor(context, R.color.pspdf__annotation_selection_border));
            // Border width is rounded to whole pixels with getDimensionPixelSize, so a nonzero
            // dimension never yields zero.
            selectionBorderWidth = styledAttributes.getDimensionPixelSize(R.styleable.pspdf__AnnotationSelection_pspdf__borderWidth,
                    resources.getDimensionPixelSize(R.dimen.pspdf__annotation_selection_border_width));
            selectionScaleHandleColor = styledAttributes.getColor(R.styleable.pspdf__AnnotationSelection_pspdf__scaleHandleColor,
                    ContextCompat.getColor(context, R.color.pspdf__annotation_selection_scalehandle));
            // Padding uses getDimensionPixelOffset, which truncates, so a small dimension can
            // become zero pixels.
            selectionPadding = styledAttributes.getDimensionPixelOffset(R.styleable.pspdf__AnnotationSelection_pspdf__padding,
                    resources.getDimensionPixelOffset(R.dimen.pspdf__annotation_selection_padding));
            // The TypedArray must be recycled after the last read; reading from it afterwards is
            // not allowed.
            styledAttributes.recycle();
        }

        /**
         * Disables annotation editing.
         */
        public Builder disableAnnotationEditing() {
            annotationEditingEnabled = false;
            return this;
        }

        /**
         * Enables annotation editing.
         */
        public Builder enableAnnotationEditing() {
            annotationEditingEnabled = true;
            return this;
        }

        /**
         * @param editableAnnotationTypes Sets the annotation types that can be edited in the view.
         * @return This builder instance.
         */
        public Builder editableAnnotationTypes(@Nullable List<AnnotationType> editableAnnotationTypes) {
            // A null list becomes a new empty list, so build() never passes null, which the
            // constructor it calls rejects.
            if (editableAnnotationTypes == null) {
                this.editableAnnotationTypes = new ArrayList<>();
            } else {
                // The caller's list is stored by reference, so later changes to it show up in the
                // built configuration.
                this.editableAnnotationTypes = editableAnnotationTypes;
            }
            return this;
        }

        /**
         * @param defaultCreatorName Sets the default annotation creator name used when new annotations are created.
         * @return This builder instance.
         */
        public Builder defaultAnnotationCreator(@Nullable String defaultCreatorName) {
            this.defaultCreatorName = defaultCreatorName;
            return this;
        }

        public Builder setSelectionBorderColor(@ColorInt int selectionBorderColor) {
            this.selectionBorderColor = selectionBorderColor;
            return this;
        }

        /**
         * The value is taken as pixels and no range check is made.
         */
        public Builder setSelectionBorderWidth(int selectionBorderWidthPixel) {
            this.selectionBorderWidth = selectionBorderWidthPixel;
            return this;
        }

        public Builder setSelectionScaleHandleColor(@ColorInt int selectionScaleHandleColor) {
            this.selectionScaleHandleColor = selectionScaleHandleColor;
            return this;
        }

        /**
         * The value is taken as pixels and no range check is made.
         */
        public Builder setSelectionPadding(int selectionPaddingPixel) {
            this.selectionPadding = selectionPaddingPixel;
            return this;
        }

        public Builder setSelectionResizeEnabled(boolean selectionResizeEnabled) {
            this.selectionResizeEnabled = selectionResizeEnabled;
            return this;
        }

        /**
         * Creates an {@link AnnotationEditingConfiguration} instance from all configurations
         * previously set on this builder.
         */
        @NonNull
        public AnnotationEditingConfiguration build() {
            // The argument order must match the constructor of
            // AutoParcel_AnnotationEditingConfiguration. Several arguments are adjacent ints, so
            // swapping two of them still compiles.
            return new AutoParcel_AnnotationEditingConfiguration(annotationEditingEnabled, editableAnnotationTypes, defaultCreatorName,
                    selectionBorderColor, selectionScaleHandleColor, selectionBorderWidth, selectionPadding, selectionResizeEnabled);
        }
    }
}
