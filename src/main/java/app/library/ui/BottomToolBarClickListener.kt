package app.library.ui

import android.view.View
import com.jalvinor.books.viewer.main.view.library.LibraryBottomToolBar

class BottomToolBarClickListener(
    val toolBar: LibraryBottomToolBar,
    val actionId: Int
) : View.OnClickListener {
    /**
     * Ids 0 to 6 select a specific toolbar action; any other id falls through to
     * onRemoveBooksClicked. Nothing happens when no listener is set.
     */
    override fun onClick(view: View) {
        when (actionId) {
            0 -> {
                toolBar.listener?.onMoveBooksClicked(view)
            }
            1 -> {
                toolBar.listener?.onDisableClicked()
            }
            2 -> {
                toolBar.listener?.onHideBooksClicked()
            }
            3 -> {
                toolBar.listener?.onChangeReadingStateClicked(view)
            }
            4 -> {
                toolBar.listener?.onRemoveClicked()
            }
            5 -> {
                toolBar.listener?.onAddBooksToShelfClicked()
            }
            6 -> {
                toolBar.listener?.onDownloadClicked()
            }
            else -> {
                // Catches every unmatched id, including negative ones.
                toolBar.listener?.onRemoveBooksClicked()
            }
        }
    }
}
