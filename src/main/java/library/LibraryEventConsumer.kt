package library

import com.jalvinor.books.viewer.main.activity.MainActivity
import io.reactivex.rxjava3.functions.Consumer

/**
 * Library events the main screen follows; kind 10: the library changed, so the resume events go
 * out again for the screens that show it.
 */
class LibraryEventConsumer(private val activity: MainActivity, private val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            10 -> activity.publishResumeEvents()
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
