package app.callbacks

import android.view.View
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.ReaderLayoutConstants

/**
 * Title, close and side buttons of the reader's table of contents and reading notes (kind tells
 * which): each closes the panel and goes back to the book.
 */
class ReaderClickListener(private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        RxBus.post(ReaderLayoutConstants())
    }
}
