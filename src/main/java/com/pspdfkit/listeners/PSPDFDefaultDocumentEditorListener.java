/*
 * Routes the document editor's three events to replaceable handlers. The default handlers either
 * save in place to the document's own URI, or open a system create-document chooser whose result
 * later comes back through onFileChooserResult. Both paths then check the destination with the
 * UriValidator and write through the DocumentFileWriter, showing ProgressFeedback along the way.
 * The four collaborator fields are set only by Builder.create after the private constructor has
 * installed the default handlers. The request code is the only link between opening the chooser
 * and handling its result: it tells an export apart from a save as.
 */
package com.pspdfkit.listeners;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.d;
import androidx.appcompat.widget.ak;

import com.pspdfkit.R;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.framework.bn;
import com.pspdfkit.ui.PSPDFDocumentEditor;

import java.util.HashSet;

/**
 * Default implementation of {@link PSPDFDocumentEditorListener}.
 */
public class PSPDFDefaultDocumentEditorListener implements PSPDFDocumentEditorListener {

    /**
     * The three handler fields start as the defaults built in the constructor and can be swapped
     * by the public setters; setting one to null makes the matching event throw a
     * NullPointerException.
     */
    private OnDoneHandler onDoneHandler;
    private OnExportHandler onExportHandler;
    private OnFileChooserResultHandler onFileChooserResultHandler;
    /**
     * These four collaborators are written only through the private setters called by
     * Builder.create, so they are fixed once the listener is built.
     */
    private DocumentSaveOptionsBuilder documentSaveOptionsBuilder;
    private UriValidator uriValidator;
    private DocumentFileWriter documentFileWriter;
    private ProgressFeedback progressFeedback;

    /**
     * Private, so Builder.create is the only way to get an instance and the collaborators are
     * always assigned right after construction.
     */
    private PSPDFDefaultDocumentEditorListener() {
        // The default handlers are inner objects that read the collaborator fields when they run,
        // not now, so the values assigned later by create are the ones they use.
        onDoneHandler = getDefaultOnDoneHandler();
        onExportHandler = getDefaultOnExportHandler();
        onFileChooserResultHandler = getDefaultOnFileChooserResultHandler();
    }

    public OnDoneHandler getOnDoneHandler() {
        return onDoneHandler;
    }

    public PSPDFDefaultDocumentEditorListener setOnDoneHandler(OnDoneHandler onDoneHandler) {
        this.onDoneHandler = onDoneHandler;
        return this;
    }

    public OnExportHandler getOnExportHandler() {
        return onExportHandler;
    }

    public PSPDFDefaultDocumentEditorListener setOnExportHandler(OnExportHandler onExportHandler) {
        this.onExportHandler = onExportHandler;
        return this;
    }

    public OnFileChooserResultHandler getOnFileChooserResultHandler() {
        return onFileChooserResultHandler;
    }

    public PSPDFDefaultDocumentEditorListener setOnFileChooserResultHandler(OnFileChooserResultHandler onFileChooserResultHandler) {
        this.onFileChooserResultHandler = onFileChooserResultHandler;
        return this;
    }

    public DocumentSaveOptionsBuilder getDocumentSaveOptionsBuilder() {
        return documentSaveOptionsBuilder;
    }

    public UriValidator getUriValidator() {
        return uriValidator;
    }

    public DocumentFileWriter getDocumentFileWriter() {
        return documentFileWriter;
    }

    public ProgressFeedback getProgressFeedback() {
        return progressFeedback;
    }

    /**
     * Private, like the other three collaborator setters below, so only Builder.create can set
     * these values.
     */
    private PSPDFDefaultDocumentEditorListener setDocumentSaveOptionsBuilder(DocumentSaveOptionsBuilder documentSaveOptionsBuilder) {
        this.documentSaveOptionsBuilder = documentSaveOptionsBuilder;
        return this;
    }

    private PSPDFDefaultDocumentEditorListener setUriValidator(UriValidator uriValidator) {
        this.uriValidator = uriValidator;
        return this;
    }

    private PSPDFDefaultDocumentEditorListener setDocumentFileWriter(DocumentFileWriter documentFileWriter) {
        this.documentFileWriter = documentFileWriter;
        return this;
    }

    private PSPDFDefaultDocumentEditorListener setProgressFeedback(ProgressFeedback progressFeedback) {
        this.progressFeedback = progressFeedback;
        return this;
    }

    @Override
    public void onDone(@NonNull Context context, @NonNull PSPDFDocumentEditor documentEditor, @NonNull View anchor, boolean isImportedDocument, @NonNull PSPDFDocumentEditorListenerCallback callback) {
        // Pure delegation: whatever handler is current at call time receives the event unchanged.
        onDoneHandler.onDone(context, documentEditor, anchor, isImportedDocument, callback);
    }

    @Override
    public void onExportPages(@NonNull Context context, @NonNull PSPDFDocumentEditor documentEditor, @NonNull HashSet<Integer> changedPages, @NonNull PSPDFDocumentEditorListenerCallback callback) {
        onExportHandler.onExportPages(context, documentEditor, changedPages, callback);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onFileChooserResult(@NonNull Context context, @NonNull PSPDFDocumentEditor documentEditor, @NonNull Uri destinationUri, @NonNull HashSet<Integer> changedPages, int requestCode, @NonNull PSPDFDocumentEditorListenerCallback callback) {
        // The request code is passed through untouched; the default handler uses it to choose
        // between export and save.
        onFileChooserResultHandler.onFileChooserResult(context, documentEditor, destinationUri, changedPages, requestCode, callback);
    }

    @NonNull
    private OnDoneHandler getDefaultOnDoneHandler() {
        return new OnDoneHandler() {
            @Override
            public void onDone(@NonNull final Context context, @NonNull final PSPDFDocumentEditor documentEditor, @NonNull View anchor, boolean isImportedDocument, @NonNull final PSPDFDocumentEditorListenerCallback callback) {
                // On KitKat or later, an imported document gets the save / save-as menu. Otherwise
                // the document is saved in place, but only if it has a URI; with no URI nothing
                // happens and the callback is never called.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isImportedDocument) {
                    showDefaultDocumentSaveOptions(context, documentEditor, anchor, callback);
                } else {
                    PSPDFDocument pdfDocument = documentEditor.getDocument();
                    if (pdfDocument.getUri() != null) {
                        PSPDFDefaultDocumentEditorListener.this.saveDocument(context, documentEditor, callback);
                    }
                }
            }
        };
    }

    @NonNull
    private OnExportHandler getDefaultOnExportHandler() {
        return new OnExportHandler() {
            @Override
            public void onExportPages(@NonNull final Context context, @NonNull PSPDFDocumentEditor documentEditor, @NonNull HashSet<Integer> changedPages, @NonNull PSPDFDocumentEditorListenerCallback callback) {
                // Only the chooser is opened here; changedPages and callback are unused, since the
                // pages to write are passed to onFileChooserResult once the user picks a location.
                PSPDFDefaultDocumentEditorListener.this.openFileChooser(context, EXPORT_FILE_CHOOSER_REQUEST_CODE);
            }
        };
    }

    @NonNull
    private OnFileChooserResultHandler getDefaultOnFileChooserResultHandler() {
        return new OnFileChooserResultHandler() {
            @Override
            public void onFileChooserResult(@NonNull final Context context, @NonNull final PSPDFDocumentEditor documentEditor, @NonNull final Uri destinationUri, @NonNull final HashSet<Integer> changedPages, final int requestCode, @NonNull final PSPDFDocumentEditorListenerCallback callback) {
                // Writing happens only from onUriValid, so the validator decides whether this
                // result leads to any file write.
                uriValidator.validateUri(context, destinationUri, new UriValidatorCallback() {
                    @Override
                    public void onUriValid() {
                        // Only the export code 998 counts as an export; 999 and any other code are
                        // treated as save as, which shows the saving message and passes isExport
                        // false to the writer.
                        final boolean isExport = requestCode == EXPORT_FILE_CHOOSER_REQUEST_CODE;
                        PSPDFDefaultDocumentEditorListener.this.saveDocument(context, documentEditor, destinationUri, changedPages, isExport, callback);
                    }

                    @Override
                    public void onUriInvalid() {
                        // An invalid destination shows an error and writes nothing, and the editor
                        // callback is not notified.
                        progressFeedback.showErrorDialog(context, R.string.pspdf__document_edit_not_supported);
                    }

                    // Cancelling validation drops the chooser result with no feedback and no
                    // write.
                    @Override
                    public void onCancel() {

                    }
                });
            }
        };
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void showDefaultDocumentSaveOptions(@NonNull final Context context, @NonNull final PSPDFDocumentEditor documentEditor, @NonNull View anchor, @NonNull final PSPDFDocumentEditorListenerCallback callback) {
        // Popup menu offering "save" and "save as" anchored to the given view.
        ak menu = new ak(anchor.getContext(), anchor);
        menu.a(new ak.b() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Save writes back over the document's own URI. Save as opens the chooser with the
                // save request code, so its result is later handled as a non-export.
                if (menuItem.getItemId() == R.id.pspdf__menu_document_editor_save) {
                    PSPDFDefaultDocumentEditorListener.this.saveDocument(context, documentEditor, callback);
                } else if (menuItem.getItemId() == R.id.pspdf__menu_document_editor_save_as) {
                    PSPDFDefaultDocumentEditorListener.this.openFileChooser(context, SAVE_FILE_CHOOSER_REQUEST_CODE);
                }
                return false;
            }
        });
        menu.a(R.menu.pspdf__menu_document_editor_save);
        menu.c();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void openFileChooser(@NonNull Context context, int requestCode) {
        // The context must be an instance of d, or this cast throws ClassCastException.
        d activity = (d) context;
        // Asks the system picker for a new, openable PDF location. The request code given to
        // startActivityForResult comes back with the result, so the caller can tell export from
        // save as.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * In-place save: the document's current URI is the destination, changedPages is null and
     * isExport is false.
     */
    private void saveDocument(@NonNull Context context, @NonNull PSPDFDocumentEditor documentEditor, @NonNull PSPDFDocumentEditorListenerCallback callback) {
        PSPDFDocument pdfDocument = documentEditor.getDocument();
        Uri destinationUri = pdfDocument.getUri();
        // With no URI there is nowhere to write, so this returns without progress, error or
        // callback.
        if (destinationUri == null) {
            return;
        }
        saveDocument(context, documentEditor, destinationUri, null, false, callback);
    }

    /**
     * Shared write path for in-place saves and chooser results. It shows an indeterminate progress
     * dialog, builds save options from the editor's current document, then hands everything to the
     * writer, which reports back asynchronously.
     */
    private void saveDocument(@NonNull final Context context, @NonNull PSPDFDocumentEditor documentEditor, @NonNull final Uri destinationUri, @Nullable HashSet<Integer> changedPages, boolean isExport, @NonNull final PSPDFDocumentEditorListenerCallback callback) {
        // For example, a chooser result with code 998 shows the exporting message; an in-place
        // save or code 999 shows the saving message.
        progressFeedback.showIndeterminateProgressDialog(context, isExport ? R.string.pspdf__exporting : R.string.pspdf__saving);
        PSPDFDocument document = documentEditor.getDocument();
        DocumentSaveOptions options = documentSaveOptionsBuilder.getDocumentSaveOptions(document);
        documentFileWriter.writeFile(context, documentEditor, options, changedPages, destinationUri, isExport, new DocumentFileWriterCallback() {
            @Override
            public void onDocumentFileWriteSuccess() {
                // On success the progress dialog is dismissed before the editor is told which URI
                // was written.
                progressFeedback.dismiss();
                callback.onFileWriteComplete(destinationUri);
            }

            @Override
            public void onDocumentFileWriteError() {
                // On failure only the error dialog is shown; the editor callback is not called.
                progressFeedback.showErrorDialog(context, R.string.pspdf__document_could_not_be_saved);
            }
        });
    }

    /**
     * Default Builder for {@link PSPDFDefaultDocumentEditorListener}.
     */
    @SuppressWarnings("unused")
    public static class Builder {
        /**
         * All four start from the defaults set in the constructor; each setter below replaces one
         * of them.
         */
        private UriValidator uriValidatorParam;
        private DocumentFileWriter documentFileWriterParam;
        private ProgressFeedback progressFeedbackParam;
        private DocumentSaveOptionsBuilder documentSaveOptionsBuilderParam;

        public Builder() {
            bn.a defaults = new bn.a();
            // Passes the result to setDefaultDocumentEditorListenerImpl, so all four parameters
            // start from that object's getters.
            setDefaultDocumentEditorListenerImpl(bn.a(bn.a(bn.a(new bn((byte) 0), defaults.a), defaults.b), defaults.c));
        }

        /**
         * Sets the implementation details using an already initialized {@link PSPDFDefaultDocumentEditorListenerInternal} object.
         *
         * @param impl A default {@link PSPDFDefaultDocumentEditorListenerInternal} object.
         * @return The current {@link Builder}.
         */
        @NonNull
        public Builder setDefaultDocumentEditorListenerImpl(@NonNull PSPDFDefaultDocumentEditorListenerInternal impl) {
            // Overwrites all four parameters at once, so calling this after any single setter
            // discards that setter's value.
            documentSaveOptionsBuilderParam = impl.getDocumentSaveOptionsBuilder();
            uriValidatorParam = impl.getUriValidator();
            documentFileWriterParam = impl.getDocumentFileWriter();
            progressFeedbackParam = impl.getProgressFeedback();
            return this;
        }

        @NonNull
        public Builder setDocumentSaveOptionsBuilder(@NonNull DocumentSaveOptionsBuilder builder) {
            documentSaveOptionsBuilderParam = builder;
            return this;
        }

        @NonNull
        public Builder setUriValidator(@NonNull UriValidator uriValidator) {
            uriValidatorParam = uriValidator;
            return this;
        }

        @NonNull
        public Builder setDocumentFileWriter(@NonNull DocumentFileWriter documentFileWriter) {
            documentFileWriterParam = documentFileWriter;
            return this;
        }

        @NonNull
        public Builder setProgressFeedback(@NonNull ProgressFeedback progressFeedback) {
            progressFeedbackParam = progressFeedback;
            return this;
        }

        @NonNull
        public PSPDFDefaultDocumentEditorListener create() {
            // Each call builds a new listener with default handlers. The builder can be reused,
            // and listeners built from it share the same collaborator objects.
            return new PSPDFDefaultDocumentEditorListener()
                    .setDocumentSaveOptionsBuilder(documentSaveOptionsBuilderParam)
                    .setUriValidator(uriValidatorParam)
                    .setDocumentFileWriter(documentFileWriterParam)
                    .setProgressFeedback(progressFeedbackParam);
        }
    }

    /**
     * Installed through setOnDoneHandler to replace the default save / save-as behaviour.
     */
    public interface OnDoneHandler {
        void onDone(@NonNull Context context, @NonNull PSPDFDocumentEditor documentEditor, @NonNull View anchor, boolean isImportedDocument, @NonNull PSPDFDocumentEditorListenerCallback callback);
    }

    /**
     * Installed through setOnExportHandler; the default one only opens the chooser with the export
     * request code.
     */
    public interface OnExportHandler {
        void onExportPages(@NonNull Context context, @NonNull PSPDFDocumentEditor documentEditor, @NonNull HashSet<Integer> changedPages, @NonNull PSPDFDocumentEditorListenerCallback callback);
    }

    /**
     * Installed through setOnFileChooserResultHandler; the default one validates the URI before
     * writing.
     */
    public interface OnFileChooserResultHandler {
        void onFileChooserResult(@NonNull Context context, @NonNull PSPDFDocumentEditor documentEditor, @NonNull Uri destinationUri, @NonNull HashSet<Integer> changedPages, int requestCode, @NonNull PSPDFDocumentEditorListenerCallback callback);
    }

    /**
     * Interface used to generate {@link DocumentSaveOptions} used to write the file.
     */
    public interface DocumentSaveOptionsBuilder {
        /**
         * Called once per write, just before the writer runs, with the document currently held by
         * the editor.
         */
        @NonNull
        DocumentSaveOptions getDocumentSaveOptions(@NonNull PSPDFDocument document);
    }

    /**
     * Interface used to restrict writing to specific paths.
     */
    public interface UriValidator {
        /**
         * The default chooser handler acts only when onUriValid is called: it writes then, shows
         * an error on onUriInvalid, and does nothing on onCancel.
         */
        void validateUri(@NonNull Context context, @NonNull Uri destinationUri, @NonNull UriValidatorCallback callback);
    }

    /**
     * Callback for the {@link UriValidator}.
     */
    public interface UriValidatorCallback {
        void onUriValid();
        void onUriInvalid();
        void onCancel();
    }

    /**
     * Implements writing the {@link PSPDFDocument} specified in the {@link PSPDFDocumentEditor} to the specified destination {@link Uri}.
     */
    public interface DocumentFileWriter {
        /**
         * changedPages is null for in-place saves from this class. isExport is true only when the
         * chooser result carried the export request code.
         */
        void writeFile(@NonNull Context context, @NonNull PSPDFDocumentEditor documentEditor, @NonNull DocumentSaveOptions documentSaveOptions, @Nullable HashSet<Integer> changedPages, @NonNull Uri destinationUri, boolean isExport, @NonNull DocumentFileWriterCallback callback);
    }

    /**
     * Callback for the {@link DocumentFileWriter}.
     */
    public interface DocumentFileWriterCallback {
        /**
         * Success leads to dismissing progress and notifying the editor with the destination;
         * error leads only to an error dialog.
         */
        void onDocumentFileWriteSuccess();
        void onDocumentFileWriteError();
    }

    /**
     * Interface used to present the user feedback when document writing is in progress.
     */
    public interface ProgressFeedback {
        /**
         * The message is a string resource; this class passes its saving or exporting strings here
         * and its failure strings to showErrorDialog.
         */
        void showIndeterminateProgressDialog(@NonNull Context context, @StringRes int message);
        void showErrorDialog(@NonNull Context context, @StringRes int message);
        void dismiss();
    }

}
