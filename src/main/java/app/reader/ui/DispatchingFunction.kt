package app.reader.ui

import com.jalvinor.books.viewer.common.fragment.InAppCheckoutFragment
import com.jalvinor.books.viewer.reader.readingnote.AnnotationReadingNoteBase
import com.jalvinor.books.viewer.reader.readingnote.ReadingNoteItem
import io.reactivex.rxjava3.functions.Consumer

/**
 * Callback and bus consumer whose body is picked by kind: 0 follows a reading note's check box in
 * its list (target is the list), 22 reloads the checkout page once the user has signed in (target
 * is the checkout fragment).
 */
class DispatchingFunction(val target: Any, val kind: Int) : (Any?) -> Unit, Consumer<Any> {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> (target as AnnotationReadingNoteBase).onItemChecked(value as ReadingNoteItem)
            else -> (target as InAppCheckoutFragment).loadWebView()
        }
    }

    override fun accept(value: Any) = invoke(value)
}
