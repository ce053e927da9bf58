// Stand-in for the PDF SDK (not served; its renderer is native and its licence is refused, so
// no PDF view exists here): the style box of the note editor; its callbacks that the app's merged lambda classes call cannot
// be reached without a PDF view.
package com.pspdfkit.internal.annotations.note.ui;

import android.view.View;

public final class NoteEditorStyleBoxDetailsView {
    private NoteEditorStyleBoxDetailsView() {
    }

    public static void a(NoteEditorStyleBoxDetailsView view, String value, View clicked) {
        throw new UnsupportedOperationException("The PDF viewer is not available.");
    }

    public static void b(NoteEditorStyleBoxDetailsView view, int value, View clicked) {
        throw new UnsupportedOperationException("The PDF viewer is not available.");
    }
}
