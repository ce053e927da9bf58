/*
 * Passes a reader event only when its flag property is true.
 */
package filters

import com.jalvinor.books.viewer.reader.ReaderEvent
import functions.Predicate

object EventFlagFilter : Predicate<ReaderEvent> {
    override fun test(event: ReaderEvent): Boolean {
        return event.flag
    }
}
