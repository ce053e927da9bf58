package com.pspdfkit.listeners;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Notified when the edited document has been written by a {@link PSPDFDocumentEditorListener}.
 */
public interface PSPDFDocumentEditorListenerCallback {
    /**
     * This receives the URI that was actually written, which after a save-as or export is not the
     * document's own URI.
     */
    void onFileWriteComplete(@NonNull Uri changedDocumentUri);
}
