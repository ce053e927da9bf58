package app.callbacks

import app.reader.ui.SettingsChangeNotifier
import app.reader.ui.SettingsScope
import app.reader.ui.StepperCallbacks
import com.jalvinor.books.viewer.reader.BookIdHolder22
import com.jalvinor.books.viewer.reader.pagebased.comic.ComicBookReaderActivity
import com.jalvinor.books.viewer.reader.pagebased.comic.webtoon.WebtoonTypoSettingsPanel
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Predicate

/**
 * Callback whose body is picked by kind: 0 reloads a note list when an annotation changed (target
 * is the list fragment), 2 lets through the events of the comic's own book (target is the comic
 * reader), 3 steps the webtoon's content width (target is its settings panel).
 */
class DispatchWrapper(val target: Any, val kind: Int) : Consumer<Any>, Predicate<Any>, StepperCallbacks {
    override fun accept(value: Any) {
        (target as BaseReadingNoteFragment).refreshContent()
    }

    override fun test(value: Any): Boolean =
        (value as BookIdHolder22).bookId == (target as ComicBookReaderActivity).book.bookId

    override fun decrease() = stepWidth(-1)

    override fun increase() = stepWidth(1)

    // The webtoon width level runs from 1 to 6.
    private fun stepWidth(step: Int) {
        val panel = target as WebtoonTypoSettingsPanel
        val level = panel.settings.webtoonWidthLevel + step
        if (level < 1 || level > 6) return
        panel.settings.webtoonWidthLevel = level
        panel.updateStepperState()
        SettingsChangeNotifier.notifyChanged(SettingsScope.TYPOGRAPHY, 3)
    }
}
