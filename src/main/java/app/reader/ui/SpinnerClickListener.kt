package app.reader.ui

import android.view.View
import android.widget.Spinner

/**
 * Opens the spinner's list when its row is clicked.
 */
class SpinnerClickListener(private val spinner: Spinner, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        spinner.performClick()
    }
}
