/*
 * Runs on the main thread after a highlight is saved: it makes the highlight's colour the default
 * for new highlights, puts the saved highlight back into the manager's index and posts a shown
 * event.
 */
package annotation

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.HighlightEvent
import com.jalvinor.books.viewer.reader.ReaderPreferences
import com.jalvinor.books.viewer.reader.annotations.HighlightManager
import com.jalvinor.books.viewer.reader.annotations.models.Annotation

// 저장된 하이라이트의 색상을 기본 색상으로 기억하고 인덱스에 넣은 뒤 이벤트를 보낸다.
class ColorChangeAction(val manager: AnnotationHighlightManager, val color: HighlightManager.Color, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            // Kind 0 is the addHighlight callback, which gets null when an existing highlight was
            // only updated, and then does nothing.
            0 -> {
                p1 as Annotation?
                p1?.let {
                    manager.currentColor = this.color
                    ReaderPreferences.defaultHighlightColor = color.ordinal
                    this.manager.insertIndexed(it)
                    RxBus.post(HighlightEvent(true, it))
                }
            }
            else -> {
                p1 as Annotation
                manager.let {
                    it.currentColor = color
                    ReaderPreferences.defaultHighlightColor = color.ordinal
                    it.insertIndexed(p1)
                    RxBus.post(HighlightEvent(true, p1))
                }
            }
        }
        return Unit
    }
}
