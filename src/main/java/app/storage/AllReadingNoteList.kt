/*
 * Supplies the all-annotations reading note list for a comic book, taking page images from the
 * annotation controller's data source and resolving each annotation to a page index; it also
 * serves as its own change listener.
 */
package app.storage

import android.content.Context
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.reader.ReaderListener
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.readingnote.AnnotationReadingNoteBase
import com.jalvinor.books.viewer.reader.readingnote.AnnotationType
import com.jalvinor.books.viewer.reader.readingnote.ReadingNoteListener

internal class AllReadingNoteList(context: Context, annotationController: ComicBookAnnotationController) : AnnotationReadingNoteBase(context, annotationController, java.util.ArrayList(), AnnotationType.ALL), ReadingNoteListener {
    /**
     * Uses the controller's existing data, and only when that is null loads a new ImagePageSource
     * for the controller's book with no reader listener.
     */
    private val noteDataSource = annotationController.data ?: ImagePageSource().apply { loadData(annotationController.book, null as ReaderListener?) }

    override fun getDataSource(): ImagePageSource = noteDataSource

    override fun getThumbnailCache(): SizeTrackingLruCache = thumbnailCache
    /**
     * Sized at one eighth of RidibooksApp.maxMemory, so a maxMemory of 256000000 gives a 32000000
     * budget.
     */
    private val thumbnailCache = SizeTrackingLruCache(RidibooksApp.maxMemory / 8, 1)
    override fun getPageIndex(annotation: Annotation): Int {
        annotationController as ComicBookAnnotationController
        // The annotation location of a comic book is the page number.
        return annotation.location!!.toInt()
    }

    override fun getChangeCallback(): ReadingNoteListener = this
}
