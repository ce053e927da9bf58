/*
 * Runs after an annotation's deletion is stored, and tells the readers through RxBus to turn a
 * bookmark off or to drop a highlight.
 */
package annotation

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.HighlightEvent
import com.jalvinor.books.viewer.reader.LocationEvent
import com.jalvinor.books.viewer.reader.annotations.models.Annotation

class DeleteAnnotationAction(
    val owner: AnnotationComparable,
    val annotation: Annotation,
    // 0: a deleted bookmark, otherwise a deleted highlight
    val action: Int
) : () -> Unit {
    override fun invoke() {
        when (action) {
            // This is the mode markAsDeleted passes; the sort key picks the page whose bookmark
            // turns off.
            0 -> RxBus.post(LocationEvent(owner.sortKey(annotation), false))
            else -> {
                // The highlight leaves the state's index first, and only then is the false
                // HighlightEvent posted.
                owner.getState().removeIndexed(annotation)
                RxBus.post(HighlightEvent(false, annotation))
            }
        }
    }
}
