package com.pspdfkit.listeners;

/**
 * Supplies the components that {@link PSPDFDefaultDocumentEditorListener.Builder} uses to create a
 * {@link PSPDFDefaultDocumentEditorListener}.
 */
public interface PSPDFDefaultDocumentEditorListenerInternal {

    /**
     * Interface used to generate {@link DocumentSaveOptions} used to write the file.
     */
    PSPDFDefaultDocumentEditorListener.DocumentSaveOptionsBuilder getDocumentSaveOptionsBuilder();

    /**
     * Interface used to restrict writing to specific paths.
     */
    PSPDFDefaultDocumentEditorListener.UriValidator getUriValidator();

    /**
     * Implements writing the {@link PSPDFDocument} specified in the {@link PSPDFDocumentEditor} to the specified destination {@link Uri}.
     */
    PSPDFDefaultDocumentEditorListener.DocumentFileWriter getDocumentFileWriter();

    /**
     * Interface used to present the user feedback when document writing is in progress.
     */
    PSPDFDefaultDocumentEditorListener.ProgressFeedback getProgressFeedback();
}
