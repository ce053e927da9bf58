/*
 * Success consumer of the same lookup: it reads the adjacent book id from the pair's second
 * element and publishes a bar-sourced SeriesOpenRequest when an id is present. Otherwise it shows
 * a Korean toast built from the bar's countUnit. In both cases it restores the navigation buttons.
 */
package app.reader.ui

import android.widget.Toast
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.reader.SeriesOpenRequest
import com.jalvinor.books.viewer.reader.view.ReaderSeriesNavigationBar
import functions.ValueConsumer
import kotlin.Pair

/**
 * Opens the adjacent book found by the series lookup, or shows that there is none.
 */
internal class SeriesNavigationResultHandler(
    private val bar: ReaderSeriesNavigationBar,
    private val searchType: Book.SeriesBookSearchType,
) : ValueConsumer<Any> {
    override fun accept(result: Any) {
        val pair = result as Pair<*, *>
        val nextBookId = pair.second as String?
        val navBar = bar
        val type = searchType
        if (nextBookId != null) {
            RxBus.publish(SeriesOpenRequest(nextBookId, type, Book.SeriesBookFrom.BAR))
        } else {
            val kr = Book.SeriesBookSearchType.PREVIOUS
            // PREVIOUS gets the "first" message; every other search type gets the "next does not
            // exist" one.
            val message = if (type == kr) {
                "첫 ${navBar.countUnit} 입니다."
            } else {
                val unit = navBar.countUnit
                // The subject particle is 이 only when the unit is 권 and 가 for any other unit, so
                // unit "화" yields "다음 화가 존재하지 않습니다."
                val suffix = if (unit == "권") "권이" else "${unit}가"
                "다음 $suffix 존재하지 않습니다."
            }
            Toast.makeText(navBar.context, message, 1).show()
        }
        ReaderSeriesNavigationBar.showNavigationButtons(navBar)
    }
}
