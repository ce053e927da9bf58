// Stand-in for the PDF SDK (not served; its renderer is native): an open document (never opened here, see PdfDocumentLoader).
package com.pspdfkit.document;

import android.content.Context;
import android.graphics.Bitmap;

import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.configuration.rendering.PageRenderConfiguration;
import com.pspdfkit.utils.Size;

import java.util.List;

public interface PdfDocument {
    int getPageCount();

    Size getPageSize(int pageIndex);

    List<OutlineElement> getOutline();

    AnnotationProvider getAnnotationProvider();

    DocumentPdfMetadata getPdfMetadata();

    Bitmap renderPageToBitmap(Context context, int pageIndex, int width, int height, PageRenderConfiguration configuration);

    /** The document's Info dictionary. */
    interface DocumentPdfMetadata {
        String getTitle();

        String getAuthor();

        String getCreator();

        String getProducer();
    }
}
