/*
 * Supplies reading-note page numbers for EPUB annotations by searching a list of Int page indexes
 * for each annotation's location.
 */
package com.jalvinor.books.viewer.reader.epub

import android.content.Context
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.readingnote.AnnotationReadingNoteBase
import util.Searcher

class PageIndexedReadingNoteAdapter(
    context: Context,
    annotationController: EpubAnnotationController,
    tocItems: List<*>,
    val pageIndexes: List<*>,
    val useDoubleIndex: Boolean,
    annotationType: com.jalvinor.books.viewer.reader.readingnote.AnnotationType
) : AnnotationReadingNoteBase(context, annotationController, tocItems, annotationType) {
    override fun getPageIndex(annotation: Annotation): Int {
        this.annotationController as EpubAnnotationController
        val location = EpubAnnotationController.toEpubLocation(annotation)
        // A negative result, or any result when useDoubleIndex is false, is returned unchanged;
        // otherwise the result is doubled, so 5 becomes 10. Every pageIndexes entry must be an
        // Int, and annotationController must be an EpubAnnotationController or the cast above
        // throws.
        return Searcher.findPage(location, pageIndexes.map { it as Int }).let { if (it < 0 || !useDoubleIndex) it else it * 2 }
    }
}
