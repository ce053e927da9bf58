package com.pspdfkit.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.c;
import androidx.fragment.app.d;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.annotations.TextMarkupAnnotation;
import com.pspdfkit.configuration.theming.AnnotationToolbarThemeConfiguration;
import com.pspdfkit.document.DocumentPermission;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.document.sharing.DocumentSharingManager;
import com.pspdfkit.events.Commands;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.framework.af;
import com.pspdfkit.framework.ah;
import com.pspdfkit.framework.am;
import com.pspdfkit.framework.ch;
import com.pspdfkit.framework.dj;
import com.pspdfkit.framework.dk;
import com.pspdfkit.framework.dm;
import com.pspdfkit.framework.q;

import java.util.EnumSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Handles showing and interacting with the annotation action mode.
 */
class AnnotationActionModeManager implements dk.a,
        PSPDFAnnotationManager.OnAnnotationDeselectedListener,
        PSPDFAnnotationManager.OnAnnotationUpdatedListener {

    private final PSPDFFragment fragment;
    private final q document;
    private final dk actionModeHandler;
    private final EventBus eventBus;
    private final AnnotationProvider annotationProvider;

    AnnotationToolbarThemeConfiguration annotationThemeConfiguration;

    private final AtomicBoolean actionModeActive = new AtomicBoolean(false);
    private final dj actionBarManager;

    private Annotation currentlyActiveAnnotation = null;

    AnnotationActionModeManager(@NonNull PSPDFFragment fragment, @NonNull AnnotationToolbarThemeConfiguration annotationThemeConfiguration) {
        this.fragment = fragment;
        this.annotationThemeConfiguration = annotationThemeConfiguration;
        final PSPDFDocument document = fragment.getDocument();
        // A document must already be loaded when the manager is constructed.
        if (document == null) {
            throw new IllegalStateException("document is null");
        }
        this.document = document.getInternal();
        this.annotationProvider = this.document.c();
        this.eventBus = fragment.getEventBus();
        this.actionModeHandler = new dk(R.menu.pspdf__menu_annotation_options, -1, this);
        this.actionBarManager = dj.a(fragment.getActivity());
    }

    /**
     * Create a new annotation action mode manager and register action mode events.
     */
    @NonNull
    public static AnnotationActionModeManager register(@NonNull final PSPDFFragment fragment, @NonNull final AnnotationToolbarThemeConfiguration configuration) {
        final AnnotationActionModeManager manager = new AnnotationActionModeManager(fragment, configuration);
        // Tap-triggered selections do not open the mode from this listener; only programmatic
        // selections do.
        fragment.registerAnnotationSelectedListener(new PSPDFAnnotationManager.OnAnnotationSelectedListener() {
            @Override
            public final void onAnnotationSelected(@NonNull Annotation annotation, boolean onTap) {
                // Selections triggered by a tap do not start the action mode here.
                if (!onTap) {
                    manager.startActionMode(annotation);
                }
            }
        });

        return manager;
    }

    /**
     * Opens the annotation action mode if it is not already open.
     *
     * @return true if action mode was opened by this call, false otherwise.
     */
    public boolean startActionMode(@NonNull Annotation annotation) {

        // Annotations whose page and object number no longer resolve in the loaded document are
        // rejected, and the active annotation and mode state stay unchanged.
        if (!isAnnotationPartOfDocument(annotation)) {
            return false;
        }

        // The active annotation is set before the mode opens because onPrepareActionMode reads it
        // to build the menu icons.
        currentlyActiveAnnotation = annotation;

        // getAndSet makes the check and the flag change one atomic step, so only the first call
        // while the mode is closed opens it; later calls just retarget the menu to the new
        // annotation and return false.
        if (actionModeActive.getAndSet(true) == false) {
            // Start the action mode.
            actionBarManager.a(actionModeHandler, false);
            return true;
        } else {
            // The action mode is already shown, change its currently active annotation.
            prepareMenuIcons(annotation);
            return false;
        }
    }

    /**
     * Show the new color and thickness picker for the currently selected annotation.
     *
     * @param titleId         ID of the title message of the picker.
     * @param pickerOptions   Options for the picker.
     * @param positiveHandler Handler to call when the dismiss button is clicked.
     * @param pickerListener  Listener to call when annotation color or thickness has been chosen in the picker.
     */
    private void showAnnotationStylePicker(int titleId, @NonNull final dm.b pickerOptions, @NonNull final OnPickerClosedListener positiveHandler, @Nullable final dm.a pickerListener) {
        final d activity = this.fragment.getActivity();
        if (activity == null) {
            return;
        }

        final dm pickerView = new dm(activity, pickerOptions, titleId);
        pickerView.setPickerListener(pickerListener);
        new c.a(activity).b(pickerView).a(true).a(R.string.pspdf__ok, positiveHandler).a(positiveHandler).c();
    }


    /**
     * Show a color and thickness picker for an ink annotation.
     */
    private void showColorPickerForInkAnnotation(@NonNull final InkAnnotation annotation) {
        final d activity = fragment.getActivity();
        if (activity == null) {
            return;
        }

        final dm.b pickerOptions = new dm.b();
        pickerOptions.a = true;
        pickerOptions.h = annotation.getColor();
        pickerOptions.b = true;
        // The cast truncates toward zero, so a width of 2.9 is shown as 2.
        pickerOptions.e = (int)annotation.getLineWidth();
        pickerOptions.d = activity.getString(R.string.pspdf__picker_thickness);
        showAnnotationStylePicker(R.string.pspdf__edit_menu_ink, pickerOptions, new OnPickerClosedListener() {
            @Override
            public void onPickerClosed(@NonNull DialogInterface dialog) {
                // Save the annotation and pass the old and new bounding box to the page editor,
                // since a changed line width may change the bounding box.
                final RectF oldBoundingBox = new RectF(annotation.getBoundingBox());
                saveAnnotation(annotation);
                final RectF newBoundingBox = new RectF(annotation.getBoundingBox());
                // getPageEditorForPage is used without a null check, so a page editor must exist
                // for the annotation's page when the picker closes.
                fragment.getPageEditorForPage(annotation.getPageNumber()).a(oldBoundingBox, newBoundingBox);
            }
        }, new dm.a() {
            @Override
            public void onColorPicked(@NonNull dm picker, int newColor) {
                // Set the new color, don't save the annotation yet.
                annotation.setColor(newColor);
                // Update the menu icon to reflect changes immediately.
                prepareMenuIcons(annotation);
            }

            @Override
            public void onThicknessPicked(@NonNull dm picker, int newThickness) {
                // Set the new border thickness, don't save the annotation yet.
                annotation.setLineWidth(newThickness);
            }
        });
    }

    /**
     * Show a text color and text size picker for a free text annotation.
     */
    private void showColorPickerForFreeTextAnnotation(@NonNull final FreeTextAnnotation annotation) {
        final dm.b pickerOptions = new dm.b();
        pickerOptions.a = true;
        // A text colour of 0 is shown as black so the picker does not start on fully transparent.
        pickerOptions.h = annotation.getColor() == 0 ? Color.BLACK : annotation.getColor();
        pickerOptions.b = true;
        pickerOptions.f = 10;
        pickerOptions.e = (int)annotation.getTextSize();
        // Unlike the ink picker, this path does not check for a null activity before reading a
        // string.
        pickerOptions.d = fragment.getActivity().getString(R.string.pspdf__size);
        showAnnotationStylePicker(R.string.pspdf__edit_menu_freetext, pickerOptions, new OnPickerClosedListener() {
            @Override
            public void onPickerClosed(@NonNull DialogInterface dialog) {
                saveAnnotation(annotation);
            }
        }, new dm.a() {
            @Override
            public void onColorPicked(@NonNull dm picker, int newColor) {
                // Set the new color, don't save the annotation yet.
                annotation.setTextColor(newColor);
                // Update the menu icon to reflect changes immediately.
                prepareMenuIcons(annotation);
            }

            @Override
            public void onThicknessPicked(@NonNull dm picker, int newTextSize) {
                // Set the new text size, don't save the annotation yet.
                annotation.setTextSize(newTextSize);
            }
        });
    }

    /**
     * Show a color picker for a text markup annotation.
     */
    private void showColorPickerForTextMarkupAnnotation(@NonNull final TextMarkupAnnotation annotation) {
        final dm.b pickerOptions = new dm.b();
        pickerOptions.a = true;
        pickerOptions.c = true;
        pickerOptions.h = annotation.getColor();

        // The title starts as highlight so that it has a value even if the switch falls through to
        // the default case.
        @StringRes int title = R.string.pspdf__edit_menu_highlight;
        switch (annotation.getType()) {
            case HIGHLIGHT:
                title = R.string.pspdf__edit_menu_highlight;
                break;
            case SQUIGGLY:
                title = R.string.pspdf__edit_menu_squiggly;
                break;
            case UNDERLINE:
                title = R.string.pspdf__edit_menu_underline;
                break;
            case STRIKEOUT:
                title = R.string.pspdf__edit_menu_strikeout;
                break;
            default:
                // Unknown markup types are logged and still get a picker, titled as highlight.
                af.a(2, "AnnotationActionModeHandler", new IllegalStateException(), "Unknown markup annotation type. Defaulting to highlight.", new Object[0]);
                title = R.string.pspdf__edit_menu_highlight;
                break;
        }

        showAnnotationStylePicker(title, pickerOptions, new OnPickerClosedListener() {
            @Override
            public void onPickerClosed(@NonNull DialogInterface dialog) {
                saveAnnotation(annotation);
            }
        }, new dm.a() {
            @Override
            public void onColorPicked(@NonNull dm picker, int newColor) {
                // Set the new color, don't save the annotation yet.
                annotation.setColor(newColor);
                // Update the menu icon to reflect changes immediately.
                prepareMenuIcons(annotation);
            }

            @Override
            public void onThicknessPicked(@NonNull dm picker, int newThickness) {
            }
        });
    }

    /**
     * @see dk.a
     */
    @Override
    public void onPrepareActionMode() {
        if (currentlyActiveAnnotation != null) {
            prepareMenuIcons(currentlyActiveAnnotation);
        }
    }


    /**
     * Update the menu icons based on the annotation type that is currently being edited.
     *
     * @param annotation Annotation that is currently being edited/configured with the toolbar.
     */
    private void prepareMenuIcons(@NonNull final Annotation annotation) {

        final d activity = fragment.getActivity();
        if (activity == null) {
            return;
        }

        // Check whether we can edit.
        final boolean canEdit = annotation.getType() == AnnotationType.NOTE;
        actionModeHandler.a(R.id.pspdf__menu_annotation_options_edit, canEdit);

        // Check whether the picker is available.
        final EnumSet<AnnotationType> pickerTypes = EnumSet.of(AnnotationType.INK, AnnotationType.FREETEXT,
                AnnotationType.HIGHLIGHT, AnnotationType.UNDERLINE, AnnotationType.SQUIGGLY, AnnotationType.STRIKEOUT);
        final boolean pickerEnabled = pickerTypes.contains(annotation.getType());

        if (pickerEnabled) {
            this.actionModeHandler.a(R.id.pspdf__menu_annotation_options_picker, true);
            final ch colorIcon = new ch(activity, annotationThemeConfiguration.getIconsColor(),
                    annotation.getType() == AnnotationType.FREETEXT ? ((FreeTextAnnotation)annotation).getTextColor() : annotation.getColor());
            actionModeHandler.a(R.id.pspdf__menu_annotation_options_picker, colorIcon);
        } else {
            actionModeHandler.a(R.id.pspdf__menu_annotation_options_picker, false);
        }

        // Check whether the share is available.
        final boolean shareVisible = fragment.getConfiguration().isTextSharingEnabled()
                && (annotation.getType() == AnnotationType.NOTE || annotation.getType() == AnnotationType.FREETEXT);
        actionModeHandler.a(R.id.pspdf__menu_annotation_options_share, shareVisible);

        // Set annotation share icon with the configured tint color.
        final Drawable shareIcon = am.a(activity,
                annotationThemeConfiguration.getShareIcon(),
                annotationThemeConfiguration.getIconsColor());
        actionModeHandler.a(R.id.pspdf__menu_annotation_options_share, shareIcon);

        // Enable sharing only with extraction permission and non-empty contents.
        if (fragment.getDocument() != null) {
            // Sharing needs the extract permission and non-empty contents. Null and "" both count
            // as empty.
            final boolean canShare = fragment.getDocument().hasPermission(DocumentPermission.EXTRACT)
                    && currentlyActiveAnnotation != null && !TextUtils.isEmpty(currentlyActiveAnnotation.getContents());

            actionModeHandler.b(R.id.pspdf__menu_annotation_options_share, canShare);
        }

        // Set annotation trash icon with the configured tint color.
        final Drawable trashIcon = am.a(activity,
                annotationThemeConfiguration.getTrashIcon(),
                annotationThemeConfiguration.getIconsColor());
        actionModeHandler.a(R.id.pspdf__menu_annotation_options_delete, trashIcon);

        // Set annotation edit icon with the configured tint color.
        final Drawable editIcon = am.a(activity,
                R.drawable.pspdf__ic_edit,
                annotationThemeConfiguration.getIconsColor());
        actionModeHandler.a(R.id.pspdf__menu_annotation_options_edit, editIcon);
    }

    /**
     * Checks if the given annotation is part of the current loaded document.
     */
    private boolean isAnnotationPartOfDocument(@NonNull Annotation annotation) {
        return document.a(annotation.getPageNumber(), annotation.getObjectNumber()) != null;
    }

    /**
     * @return true if the currently active annotation was manipulated from the menu.
     * @see dk.a
     */
    @Override
    public boolean onMenuItemClicked(int actionId) {
        // Menu clicks are only expected while the mode is open, which always has an active
        // annotation.
        if (currentlyActiveAnnotation == null) {
            throw new IllegalStateException("Internal state is inconsistent! "
                    + "currentlyActiveAnnotation should not be null at this point.");
        }

        boolean canEdit = false;

        if (actionId == R.id.pspdf__menu_annotation_options_delete) {
            // Delete the currently active annotation.
            canEdit = true;
            // The annotation is deleted first and the mode closed after, because closing clears
            // the active annotation.
            deleteAnnotation(currentlyActiveAnnotation);
            onDestroyActionMode();
        } else if (actionId == R.id.pspdf__menu_annotation_options_edit) {
            // The edit item is only shown for `AnnotationType.NOTE`, so we can just open the note editor.
            canEdit = true;
            eventBus.post(new Commands.ShowAnnotationEditor(currentlyActiveAnnotation, false));
        } else if (actionId == R.id.pspdf__menu_annotation_options_picker) {
            canEdit = true;

            switch (currentlyActiveAnnotation.getType()) {
                case INK:
                    // Show ink annotation style picker.
                    showColorPickerForInkAnnotation((InkAnnotation)currentlyActiveAnnotation);
                    break;
                case FREETEXT:
                    // Show freetext annotation style picker.
                    showColorPickerForFreeTextAnnotation((FreeTextAnnotation)currentlyActiveAnnotation);
                    break;
                case HIGHLIGHT:
                case SQUIGGLY:
                case UNDERLINE:
                case STRIKEOUT:
                    // Show text markup annotation style picker.
                    showColorPickerForTextMarkupAnnotation((TextMarkupAnnotation)currentlyActiveAnnotation);
                    break;
                default:
                    // do nothing.
                    canEdit = false;
                    break;
            }
        } else if (actionId == R.id.pspdf__menu_annotation_options_share) {
            // Sharing leaves canEdit false because the annotation itself is not changed.
            DocumentSharingManager.shareText(fragment.getContext(), currentlyActiveAnnotation.getContents());
        }

        return canEdit;
    }

    /**
     * Saves the provided annotation.
     */
    private void saveAnnotation(@NonNull Annotation annotation) {
        // Saving is skipped when the fragment is detached. Changes already applied to the
        // annotation object stay in memory unsaved.
        if (fragment.getActivity() == null) {
            return;
        }

        // prepareForSave runs before the save call so the saved data reflects the latest property
        // changes.
        annotation.prepareForSave();

        // Save updated annotation.
        ah.a(fragment, annotation);
    }

    /**
     * Removes the provided annotation from its page and saves the change.
     */
    private void deleteAnnotation(@NonNull Annotation annotation) {

        if (fragment.getActivity() == null) {
            return;
        }

        // Remove the annotation from its page.
        this.annotationProvider.removeAnnotationFromPage(annotation);

        // Save the deletion.
        ah.a(fragment, annotation);
    }

    @Override
    public void onDestroyActionMode() {
        // Returning early when the flag was already false makes this method safe to call twice,
        // for example from the delete branch and again from the handler's own teardown.
        if (actionModeActive.getAndSet(false) == false) {
            return;
        }
        actionBarManager.b(actionModeHandler, false);

        // The active annotation is cleared only after the mode is closed; any later menu click
        // without a new start would hit the state check in onMenuItemClicked.
        currentlyActiveAnnotation = null;

        // These listeners are registered in onActionModeCreated, so they are removed here to keep
        // the pair balanced across open and close cycles.
        this.fragment.unregisterAnnotationDeselectedListener(this);
        this.fragment.unregisterAnnotationUpdatedListener(this);

        // Posting the clear command last means listeners see a closed mode and no active
        // annotation when selections are dropped.
        this.eventBus.post(new Commands.ClearSelectedAnnotations());
    }

    @Override
    public void onActionModeCreated() {
        // Register listeners that will check whether we need to manipulate
        // the action mode when annotations are changed / deselected.
        this.fragment.registerAnnotationDeselectedListener(this);
        // Registration happens only once the mode exists, so deselect and update events outside an
        // open mode are ignored here.
        this.fragment.registerAnnotationUpdatedListener(this);
    }

    @Override
    public void onAnnotationDeselected(@NonNull Annotation annotation, boolean willBeSelected) {
        // When another annotation is about to be selected, the mode stays open so startActionMode
        // can switch its target instead of closing and reopening it.
        if (!willBeSelected) {
            // If a new annotation will be selected we won't destroy the action mode, instead,
            // we will update the current annotation for which we modify the annotation.
            actionBarManager.b(actionModeHandler, false);
        }
    }

    @Override
    public void onAnnotationUpdated(@NonNull Annotation annotation) {
        // Matching is by object number only, not by page number.
        if (currentlyActiveAnnotation != null && currentlyActiveAnnotation.getObjectNumber() == annotation.getObjectNumber()) {
            prepareMenuIcons(currentlyActiveAnnotation);
        }
    }

    /**
     * Both OK and cancel route to onPickerClosed, so closing the picker any way saves the edits
     * made in it.
     */
    abstract class OnPickerClosedListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

        private OnPickerClosedListener() {
        }

        public abstract void onPickerClosed(@NonNull DialogInterface dialog);

        @Override
        final public void onCancel(@NonNull DialogInterface dialog) {
            // The close callback runs before dismiss, while the dialog is still showing.
            onPickerClosed(dialog);
            dialog.dismiss();
        }

        @Override
        final public void onClick(@NonNull DialogInterface dialog, int which) {
            onPickerClosed(dialog);
            dialog.dismiss();
        }
    }

}
