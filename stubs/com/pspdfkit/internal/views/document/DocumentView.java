// Stand-in for the PDF SDK (not served; its renderer is native and its licence is refused, so
// no PDF view exists here): the view that shows a document's pages.
package com.pspdfkit.internal.views.document;

public interface DocumentView {
    void y();

    void exitCurrentlyActiveMode();

    static void d(DocumentView view, com.pspdfkit.forms.FormField formField, java.util.Set<?> values) {
        throw new UnsupportedOperationException("The PDF viewer is not available.");
    }
}
