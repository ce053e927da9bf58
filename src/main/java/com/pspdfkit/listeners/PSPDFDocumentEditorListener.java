package com.pspdfkit.listeners;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.annotation.NonNull;

import com.pspdfkit.ui.PSPDFDocumentEditor;

import java.util.HashSet;

/**
 * This listener can be set on the {@link com.pspdfkit.ui.PSPDFDocumentEditor} to handle user
 * actions like finishing the editing or choosing where to save/export the file.
 */
public interface PSPDFDocumentEditorListener {

    /**
     * These request codes let one ACTION_CREATE_DOCUMENT result be told apart as an export or a
     * save-as. They must not collide with other request codes used by the hosting activity.
     */
    int EXPORT_FILE_CHOOSER_REQUEST_CODE = 998;
    int SAVE_FILE_CHOOSER_REQUEST_CODE = 999;

    /**
     * Invoked when the user is done editing in the {@link com.pspdfkit.ui.PSPDFDocumentEditor}.
     *
     * @param context          The {@link Context} the editor runs in.
     * @param documentEditor   The {@link com.pspdfkit.ui.PSPDFDocumentEditor} that this listener
     *                         was set on.
     * @param anchor           A {@link View} used as anchor for implementing UI like a popup menu.
     * @param isImportedDocument Whether the edited document was imported.
     * @param callback         The callback notified after the file was written.
     */
    void onDone(@NonNull Context context, @NonNull PSPDFDocumentEditor documentEditor, @NonNull View anchor, boolean isImportedDocument, @NonNull PSPDFDocumentEditorListenerCallback callback);

    /**
     * Invoked when the user wants to export pages of the document.
     *
     * @param context        The {@link Context} the editor runs in.
     * @param documentEditor The {@link com.pspdfkit.ui.PSPDFDocumentEditor} that this listener was
     *                       set on.
     * @param changedPages   A {@link HashSet} containing the document page indexes to export.
     * @param callback       The callback notified after the file was written.
     */
    void onExportPages(@NonNull Context context, @NonNull PSPDFDocumentEditor documentEditor, @NonNull HashSet<Integer> changedPages, @NonNull PSPDFDocumentEditorListenerCallback callback);

    /**
     * Invoked when the user selected a location to which to save the changes using {@link
     * android.content.Intent#ACTION_CREATE_DOCUMENT}.
     *
     * @param context        The {@link Context} the editor runs in.
     * @param documentEditor The {@link com.pspdfkit.ui.PSPDFDocumentEditor} that this listener was
     *                       set on.
     * @param destinationUri The URI pointing to the chosen file.
     * @param changedPages   A {@link HashSet} containing the document page indexes to write.
     * @param requestCode    {@link #EXPORT_FILE_CHOOSER_REQUEST_CODE} or {@link #SAVE_FILE_CHOOSER_REQUEST_CODE}.
     * @param callback       The callback notified after the file was written.
     */
    void onFileChooserResult(@NonNull Context context, @NonNull PSPDFDocumentEditor documentEditor, @NonNull Uri destinationUri, @NonNull HashSet<Integer> changedPages, int requestCode, @NonNull PSPDFDocumentEditorListenerCallback callback);
}
