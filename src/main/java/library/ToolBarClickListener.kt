package library

import android.view.View
import com.jalvinor.books.viewer.main.view.library.LibraryTopToolBar

/**
 * Click listener of a button of [toolBar]: [kind] 0 is select all, 1 the edit tools' cancel and 2
 * the filter's cancel; each goes to the bar's listener.
 */
class ToolBarClickListener(private val toolBar: LibraryTopToolBar, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> toolBar.listener.onSelectAll()
            1 -> toolBar.listener.onClose()
            else -> toolBar.listener.onRefresh()
        }
    }
}
