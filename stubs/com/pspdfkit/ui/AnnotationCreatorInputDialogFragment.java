// Stand-in for the PDF SDK (not served; its renderer is native and its licence is refused, so
// no PDF view exists here): the PDF screen's annotation author dialog, with the key callback the
// app's merged lambda classes call; it cannot be reached without a PDF view.
package com.pspdfkit.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;

public abstract class AnnotationCreatorInputDialogFragment extends DialogFragment {
    public static boolean u(AnnotationCreatorInputDialogFragment fragment, DialogInterface dialog, int keyCode, KeyEvent event) {
        throw new UnsupportedOperationException("The PDF viewer is not available.");
    }
}
