package reader.selection

import android.graphics.RectF
import com.jalvinor.books.viewer.reader.SelectionPopupController
import com.jalvinor.books.viewer.reader.bom.BomBookHighlightView
import com.jalvinor.books.viewer.reader.bom.BomReader
import com.jalvinor.books.viewer.reader.bom.HighlightSelection
import com.jalvinor.books.viewer.reader.bom.MagnifyTask
import com.jalvinor.books.viewer.reader.bom.TypeDispatcher
import com.jalvinor.books.viewer.reader.bom.engine.NodeRange
import com.jalvinor.books.viewer.reader.view.ReaderMagnifyView

/**
 * Text selection on a BOM page: the selected run of the page's text boxes, its action menu and the
 * magnifier shown while a selection is started.
 */
class SelectionController(
    val bookControl: BomReader,
    @JvmField val view: BomBookHighlightView,
    @JvmField val magnifier: ReaderMagnifyView?,
) {
    @JvmField
    val selectionManager: HighlightSelection = HighlightSelection(view, TypeDispatcher(0, false).also { it.target = this })

    val menu = SelectionPopupController(view)

    /** True while the action menu of the selection is open; the magnifier then stays hidden. */
    @JvmField
    var active = false

    var isSelectionMode = false

    init {
        view.selectionManager = selectionManager
    }

    private val first get() = selectionManager.getNodeRects()[minOf(selectionManager.startIndex, selectionManager.endIndex - 1)]
    private val last get() = selectionManager.getNodeRects()[maxOf(selectionManager.startIndex, selectionManager.endIndex - 1)]

    /** The selected text's range; there must be a selection. */
    fun currentRange(): NodeRange = NodeRange(first.nodeInfo, last.nodeInfo)

    fun selectedText(): String = bookControl.dataSource.document.extractText(currentRange())

    fun hideSelection() {
        active = false
        selectionManager.clear()
        isSelectionMode = false
        view.setCursorVisible(false)
    }

    /** Opens the action menu over the selected text. */
    fun showPopup() {
        if (!selectionManager.hasSelection()) return
        val bounds = RectF()
        for (i in selectionManager.startIndex until minOf(selectionManager.endIndex, selectionManager.getNodeRects().size)) {
            bounds.union(selectionManager.getNodeRects()[i].getBounds())
        }
        magnifier?.visibility = android.view.View.GONE
        active = true
        menu.showActionsForSelection(
            listOf(
                SelectionPopupController.Action.HIGHLIGHT,
                SelectionPopupController.Action.MEMO,
                SelectionPopupController.Action.SEARCH,
                SelectionPopupController.Action.SHARE,
            ),
            bounds,
            bookControl.annotationManager.getState().currentColor.value,
            SelectionPopupController.Position.TOP,
        )
    }

    fun startMagnify(x: Float, y: Float) = MagnifyTask(this, x, y, 0).run()
}
