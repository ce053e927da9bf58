/*
 * Static entry point that passes the list of RectF straight to a framework helper and returns its
 * result.
 */
package com.pspdfkit.utils;

import android.graphics.RectF;

import com.pspdfkit.framework.ad;

import java.util.List;

public class PDFUtils {

    public static RectF createPDFRectUnion(final List<RectF> pdfRects) {
        return ad.a(pdfRects);
    }

}
