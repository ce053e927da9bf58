package app.storage

import android.content.Context
import callbacks.NoteChangeListener
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.readingnote.AnnotationReadingNoteBase
import com.jalvinor.books.viewer.reader.readingnote.ReadingNoteDataSource
import com.jalvinor.books.viewer.reader.readingnote.ReadingNoteListener

internal class AllReadingNoteList(context: Context, annotationController: ComicBookAnnotationController) : AnnotationReadingNoteBase(context, annotationController, java.util.ArrayList(), ReadingNoteDataSource.AnnotationType.ALL) {
    /**
     * When the controller has no data, a new source is loaded for its book.
     */
    private val noteDataSource = annotationController.data ?: ImagePageSource().apply { loadData(annotationController.book, null) }
    /**
     * The thumbnail cache may use up to an eighth of the app's memory limit.
     */
    private val thumbnailCache = SizeTrackingLruCache(RidibooksApp.maxMemory / 8, 1)
    private val changeCallback = NoteChangeListener(this, 4)
    override fun getPageNumber(annotation: Annotation): Int {
        annotationController as ComicBookAnnotationController
        // The annotation location of a comic book is the page number.
        return annotation.getLocation()!!.toInt()
    }

    override fun getChangeCallback(): ReadingNoteListener = changeCallback
}
