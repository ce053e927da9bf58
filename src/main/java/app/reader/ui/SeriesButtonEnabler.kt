package app.reader.ui

import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.reader.view.ReaderSeriesNavigationBar
import functions.ValueConsumer

/**
 * Enables or disables the navigation button of [searchType] with the received Boolean.
 */
internal class SeriesButtonEnabler(
    private val bar: ReaderSeriesNavigationBar,
    private val searchType: Book.SeriesBookSearchType,
) : ValueConsumer<Any> {
    /**
     * The value must be a Boolean; any other type throws a ClassCastException.
     */
    override fun accept(value: Any) {
        val enabled = value as Boolean
        bar.getNavigationButton(searchType).isEnabled = enabled
    }
}
