/*
 * Error consumer of ClickActionListener's kind-0 series lookup: for any error it shows the
 * network-status message as a long toast, then calls showNavigationButtons on the bar that the
 * lookup left with its button hidden.
 */
package app.reader.ui

import android.widget.Toast
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.view.ReaderSeriesNavigationBar
import functions.ValueConsumer

/**
 * Shows the network error message when the series lookup fails.
 */
internal class SeriesNavigationErrorHandler(
    private val bar: ReaderSeriesNavigationBar,
) : ValueConsumer<Any> {
    override fun accept(value: Any) {
        val navBar = bar
        Toast.makeText(navBar.context, navBar.context.getString(R.string.all_error_check_network_status), 1).show()
        ReaderSeriesNavigationBar.showNavigationButtons(navBar)
    }
}
