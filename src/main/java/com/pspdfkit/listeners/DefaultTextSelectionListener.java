/*
 * Drives the text-selection action menu. onTextSelectionChange creates and registers an
 * ActionModeHandler when a selection starts and removes it when the selection ends.
 * onPrepareActionMode shows or enables its items from configuration and document permissions, and
 * onMenuItemClicked routes each item to copy, speak, highlight, search or share. Most actions read
 * the fragment's current selection and then clear it. The searchingForSelectedText flag carries
 * across the end of a selection, so an end caused by a search is passed to the registry
 * differently.
 */
package com.pspdfkit.listeners;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.pspdfkit.R;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.HighlightAnnotation;
import com.pspdfkit.configuration.activity.PSPDFActivityConfiguration;
import com.pspdfkit.configuration.annotations.AnnotationEditingConfiguration;
import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.document.DocumentPermission;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.document.sharing.DocumentSharingManager;
import com.pspdfkit.events.Commands;
import com.pspdfkit.framework.ActionModeHandler;
import com.pspdfkit.framework.ActionModeRegistry;
import com.pspdfkit.framework.AnnotationColorProvider;
import com.pspdfkit.framework.AnnotationDefaultsProvider;
import com.pspdfkit.framework.AnnotationToolManager;
import com.pspdfkit.framework.AnnotationUtils;
import com.pspdfkit.framework.CompletionObserver;
import com.pspdfkit.framework.SpeechManager;
import com.pspdfkit.ui.AnnotationCreatorInputDialogFragment;
import com.pspdfkit.ui.PSPDFFragment;

/**
 * Implements default behavior when a text-selection is made inside PSPDFKit.
 */
public class DefaultTextSelectionListener implements ActionModeHandler.ActionModeListener, TextSelectionListener {
    private final Activity activity;
    private final PSPDFFragment fragment;
    private final PSPDFActivityConfiguration configuration;
    private final int iconColor;

    /**
     * Last selection reported to onTextSelectionChange. Highlighting reads this copy, while the
     * other actions ask the fragment.
     */
    private TextSelection textSelection;
    private ActionModeHandler actionModeHandler;
    /**
     * Set just before a search clears the selection and reset when a new selection starts; it
     * decides the second argument to removeActionModeHandler.
     */
    private boolean searchingForSelectedText;

    /**
     * Created lazily by getAnnotationDefaultsProvider and then reused.
     */
    private AnnotationDefaultsProvider annotationDefaultsProvider;

    public DefaultTextSelectionListener(Activity activity, PSPDFFragment fragment, int iconColor) {
        // Without a configuration the search item stays hidden, since onPrepareActionMode requires
        // a non-null configuration with search enabled.
        this(activity, fragment, null, iconColor);
    }

    public DefaultTextSelectionListener(Activity activity, final PSPDFFragment fragment,
            final PSPDFActivityConfiguration configuration, int iconColor) {
        this.iconColor = iconColor;
        this.activity = activity;
        this.fragment = fragment;
        this.configuration = configuration;
    }

    @Override
    public void onActionModeCreated() {
    }

    /**
     * Handles menu items.
     *
     * Cares about:
     *  - pspdf__menu_copy
     *  - pspdf__menu_speak
     *  - pspdf__menu_highlight
     *  - pspdf__menu_search
     *  - pspdf__menu_share
     */
    @Override
    public boolean onMenuItemClicked(int menuItemId) {
        if (menuItemId == R.id.pspdf__menu_copy) {
            copyTextToClipboard();
            return true;
        } else if (menuItemId == R.id.pspdf__menu_speak) {
            speakText();
            return true;
        } else if (menuItemId == R.id.pspdf__menu_highlight) {
            // Check if the default creator name is set, otherwise open a dialog to get a user name
            // before adding highlights.
            if (getAnnotationDefaultsProvider().getDefaultCreatorName() == null) {
                // Requires the activity to be a FragmentActivity. The highlight waits for the
                // dialog callback, and aborting adds nothing but still reports the item as
                // handled.
                AnnotationCreatorInputDialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager(),
                        null, new AnnotationCreatorInputDialogFragment.OnAnnotationCreatorSetListener() {
                            @Override public void onAnnotationCreatorSet(String newCreatorName) {
                                highlightSelectedText();
                            }

                            @Override public void onAbort() {
                                // Do nothing.
                            }
                        });
            } else {
                // Default creator name already set, simply add the annotation.
                highlightSelectedText();
            }

            return true;
        } else if (menuItemId == R.id.pspdf__menu_search) {
            searchSelectedText();
            return true;
        } else if (menuItemId == R.id.pspdf__menu_share) {
            shareSelectedText();
            return true;
        }

        // Returns false for ids not listed above, reporting the click as not handled.
        return false;
    }

    /**
     * The toast and the clearing come only after the clip is set, and neither happens when there
     * is no selection.
     */
    private void copyTextToClipboard() {
        TextSelection textSelection = fragment.getTextSelection();
        if (textSelection == null) return;

        // Copy text to clipboard.
        final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        final ClipData clip = ClipData.newPlainText("", textSelection.text);
        clipboard.setPrimaryClip(clip);

        // Notify user via toast.
        Toast.makeText(fragment.getContext(), R.string.pspdf__text_copied_to_clipboard, Toast.LENGTH_SHORT).show();

        // Clear text selection highlight.
        fragment.clearTextSelection();
    }

    private void speakText() {
        TextSelection textSelection = fragment.getTextSelection();
        if (textSelection == null) return;

        String text = textSelection.text;
        // Stop any running speech before starting the new one.
        SpeechManager.stop();
        // A null text only stops earlier speech without starting new speech.
        if (text != null) {
            SpeechManager.currentSpeaker = new SpeechManager.TextSpeaker(activity, text);
        }
    }

    private void highlightSelectedText() {
        final PSPDFDocument document = fragment.getDocument();
        if (document == null || textSelection == null) return;

        final HighlightAnnotation annotation = new HighlightAnnotation(textSelection.page, textSelection.textBlocks);
        AnnotationDefaultsProvider annotationDefaultsProvider = getAnnotationDefaultsProvider();
        // An existing creator is kept; otherwise the default name is applied only when one is set.
        if (annotation.getCreator() == null) {
            String creatorName = annotationDefaultsProvider.getDefaultCreatorName();
            if (creatorName != null) annotation.setCreator(creatorName);
        }
        // Uses the color stored for highlights, falling back to the default highlight color.
        annotation.setColor(AnnotationColorProvider.getInstance(fragment.getContext()).getAnnotationColor(
                AnnotationType.HIGHLIGHT, AnnotationUtils.getDefaultColor(fragment.getContext(), AnnotationType.HIGHLIGHT)));

        // Adding runs asynchronously. Listeners are notified only after completion, whereas the
        // selection below is cleared at once without waiting.
        document.getAnnotationProvider().addAnnotationToPageAsync(annotation).subscribe(new CompletionObserver<Object>() {
            @Override
            public void onCompleted() {
                AnnotationUtils.notifyAnnotationAdded(fragment, annotation);
            }
        });

        fragment.clearTextSelection();
    }

    private void searchSelectedText() {
        final TextSelection textSelection = fragment.getTextSelection();
        if (textSelection == null) return;
        final String searchText = textSelection.text;

        // Empty or null text ends here, leaving the selection and the flag untouched.
        if (!TextUtils.isEmpty(searchText)) {
            // Set before clearing, so that if clearing reports the end of the selection to
            // onTextSelectionChange, the flag is already true there.
            searchingForSelectedText = true;
            fragment.clearTextSelection();

            // Fire event in order to trigger search.
            fragment.getEventBus().post(new Commands.SearchSelectedText(searchText));
        }
    }

    private void shareSelectedText() {
        final TextSelection textSelection = fragment.getTextSelection();
        if (textSelection == null || TextUtils.isEmpty(textSelection.text)) return;
        DocumentSharingManager.shareText(fragment.getContext(), fragment.getTextSelection().text);
    }

    /**
     * Updates the visibility and enabled state of the menu items.
     */
    @Override
    public void onPrepareActionMode() {
        // No handler exists outside an active selection, so there is no menu to update.
        if (actionModeHandler == null) return;

        PSPDFDocument document = fragment.getDocument();

        // Only enable menus that have the permissions to run.
        actionModeHandler.setItemVisible(R.id.pspdf__menu_search, configuration != null && configuration.isSearchEnabled());
        // Visibility comes from configuration. The enabled state below comes from document
        // permissions and is left unchanged when the fragment has no document.
        actionModeHandler.setItemVisible(R.id.pspdf__menu_highlight, AnnotationToolManager.getInstance().isAnnotationTypeEnabled(activity,
                fragment.getConfiguration(), AnnotationType.HIGHLIGHT));
        actionModeHandler.setItemVisible(R.id.pspdf__menu_share, fragment.getConfiguration().isTextSharingEnabled());
        if (document != null) {
            actionModeHandler.setItemEnabled(R.id.pspdf__menu_highlight,
                    document.hasPermission(DocumentPermission.ANNOTATIONS_AND_FORMS));
            actionModeHandler.setItemEnabled(R.id.pspdf__menu_copy, document.hasPermission(DocumentPermission.EXTRACT));
            actionModeHandler.setItemEnabled(R.id.pspdf__menu_share, document.hasPermission(DocumentPermission.EXTRACT));
            // Speaking also works with accessibility-only extraction, unlike copy and share, which
            // need full EXTRACT.
            actionModeHandler.setItemEnabled(R.id.pspdf__menu_speak, document.hasPermission(DocumentPermission.EXTRACT)
                    || document.hasPermission(DocumentPermission.EXTRACT_ACCESSIBILITY));
        }
    }

    @Override
    public void onDestroyActionMode() {
        // Dismissing the menu also clears the fragment's selection.
        fragment.clearTextSelection();
    }

    @Override
    public boolean onTextSelectionChange(TextSelection newTextSelection, TextSelection oldTextSelection) {
        textSelection = newTextSelection;

        // Switching from one selection to another keeps the existing handler; only a start from no
        // selection creates and registers one.
        if (newTextSelection != null) {
            if (oldTextSelection == null) {
                // We just started a text-selection.
                searchingForSelectedText = false;
                actionModeHandler = new ActionModeHandler(R.menu.pspdf__menu_text_selection, iconColor, this);
                ActionModeRegistry.getInstance(activity).addActionModeHandler(actionModeHandler, true);
            }
        } else {
            // Any running speech stops whenever the selection ends.
            SpeechManager.stop();
            // Remove menu item if selection ends.
            // If we ended a selection to search for text, other menu items can still be active.
            if (actionModeHandler != null) {
                // Passes false after an end caused by a search and true otherwise. The handler is
                // dropped so the next selection start creates a fresh one.
                ActionModeRegistry.getInstance(activity).removeActionModeHandler(actionModeHandler, !searchingForSelectedText);
                actionModeHandler = null;
            }
        }

        return true;
    }

    public AnnotationDefaultsProvider getAnnotationDefaultsProvider() {
        // Built once on first use, so later changes to the fragment's editing configuration do not
        // reach the cached provider.
        if (annotationDefaultsProvider == null) {
            AnnotationEditingConfiguration editingConfiguration = fragment.getConfiguration().getAnnotationEditingConfiguration();
            if (editingConfiguration == null) {
                // Falls back to a default editing configuration when the fragment's configuration
                // has none.
                editingConfiguration = new AnnotationEditingConfiguration.Builder(fragment.getContext()).build();
            }
            annotationDefaultsProvider = new AnnotationDefaultsProvider(editingConfiguration);
        }
        return annotationDefaultsProvider;
    }

}
