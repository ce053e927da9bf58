package app.library.ui

import android.view.View
import com.jalvinor.books.viewer.main.view.library.LibraryBottomToolBar

class BottomToolBarClickListener(
    val toolBar: LibraryBottomToolBar,
    val actionId: Int
) : View.OnClickListener {
    /**
     * Ids 0 to 6 select the action of the button with that index; any other id falls through to
     * onDownloadClick. Nothing happens when no listener is set.
     */
    override fun onClick(view: View) {
        when (actionId) {
            0 -> {
                toolBar.listener?.onRemoveClick()
            }
            1 -> {
                toolBar.listener?.onRemoveMenuClick(view)
            }
            2 -> {
                toolBar.listener?.onEmptyAction()
            }
            3 -> {
                toolBar.listener?.onMarkReadClick(view)
            }
            4 -> {
                toolBar.listener?.onHideClick()
            }
            5 -> {
                toolBar.listener?.onMoveToShelfClick()
            }
            6 -> {
                toolBar.listener?.onShelfButtonClick()
            }
            else -> {
                // Catches every unmatched id, including negative ones.
                toolBar.listener?.onDownloadClick()
            }
        }
    }
}
