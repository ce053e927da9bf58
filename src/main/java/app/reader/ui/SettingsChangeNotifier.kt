package app.reader.ui

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.ReaderSettingsChangedEvent

/** The settings a change belongs to. */
enum class SettingsScope {
    TYPOGRAPHY,
}

/**
 * Tells the reader that settings of a scope changed, so it lays the book out again.
 */
object SettingsChangeNotifier {
    @JvmStatic
    fun notifyChanged(scope: SettingsScope, flags: Int) {
        RxBus.post(ReaderSettingsChangedEvent())
    }
}
