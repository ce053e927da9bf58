package app.reader.ui

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.ReaderSettingsChangedEvent
import com.jalvinor.books.viewer.reader.StyleChangedEvent

/** The settings a change belongs to. */
enum class SettingsScope {
    TYPOGRAPHY,
}

/**
 * Tells the reader that settings of a scope changed, so it lays the book out again: the EPUB
 * reader restyles its page on the StyleChangedEvent (ReaderBusEventHandler).
 */
object SettingsChangeNotifier {
    @JvmStatic
    fun notifyChanged(scope: SettingsScope, flags: Int) {
        RxBus.post(ReaderSettingsChangedEvent())
        RxBus.post(StyleChangedEvent())
    }
}
