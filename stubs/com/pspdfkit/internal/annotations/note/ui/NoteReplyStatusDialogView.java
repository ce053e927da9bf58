// Stand-in for the PDF SDK (not served; its renderer is native and its licence is refused, so
// no PDF view exists here): the reply status dialog of a note; its callbacks that the app's merged lambda classes call cannot
// be reached without a PDF view.
package com.pspdfkit.internal.annotations.note.ui;

import android.view.View;

import com.pspdfkit.internal.qa;

public final class NoteReplyStatusDialogView {
    private NoteReplyStatusDialogView() {
    }

    public static final class a_2 {
        private a_2() {
        }

        public static void a(a_2 adapter, qa.b_2 status, View clicked) {
        throw new UnsupportedOperationException("The PDF viewer is not available.");
        }
    }
}
