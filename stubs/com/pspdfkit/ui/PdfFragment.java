// Stand-in for the PDF SDK (not served; its renderer is native and its licence is refused, so
// no PDF view exists here): the PDF screen's fragment, with the SDK callbacks that the app's
// merged lambda classes call; none of them can be reached without a PDF view.
package com.pspdfkit.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.actions.UriAction;

public abstract class PdfFragment extends Fragment {
    public static Object a0(Object[] values) {
        throw new UnsupportedOperationException("The PDF viewer is not available.");
    }

    public static void t(Throwable error) {
        throw new UnsupportedOperationException("The PDF viewer is not available.");
    }

    public static void h1(PdfFragment fragment) {
        throw new UnsupportedOperationException("The PDF viewer is not available.");
    }

    public static void t0(PdfFragment fragment, Annotation annotation, boolean flag, Runnable runnable) {
        throw new UnsupportedOperationException("The PDF viewer is not available.");
    }

    /** A tapped link: opens the link action's address with the app that handles it. */
    public static void q1(PdfFragment fragment, Context context, UriAction action, AppCompatActivity activity, View view) {
        String uri = action.getUri();
        if (uri == null) return;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            // no app opens this address
            e.getMessage();
        }
    }
}
