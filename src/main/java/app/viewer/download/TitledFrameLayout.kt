/*
 * A base FrameLayout that exposes its child title TextView found by id, and leaves subclasses to
 * decide how a title string is shown.
 */
package app.viewer.download

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import app.R
import com.jalvinor.books.viewer.reader.ViewUtils2

abstract class TitledFrameLayout(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    private val titleViewLazy = ViewUtils2.viewById<TextView>(R.id.book_info_title, this)

    /**
     * Reads the delegate's value each time the property is accessed.
     */
    val titleView: TextView
        get() = titleViewLazy.value

    abstract fun setTitle(title: String)
}
