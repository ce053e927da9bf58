/*
 * Receives the library's edit-bar callbacks. Most of them become an EditAction written to the
 * fragment's view model actionRequest, and the shelf button picks its action from the selected
 * shelf. The mark-read and remove-menu callbacks open a small popup list anchored to the tapped
 * view through showPopupMenu. That method builds a ListView with a ConfigurableArrayAdapter and
 * routes row clicks through an ItemClickDispatcher of kind 0, so the popup closes only when the
 * selection handler returns true.
 */
package com.jalvinor.books.viewer.main.fragment

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.PopupWindow
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.bridge.BridgeLambda
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel.EditAction
import com.jalvinor.books.viewer.reader.ViewUtils2
import dimension.DimensionUtils
import app.library.ui.EditActionCallback

class EditActionsListener(
    val libraryFragment: LibraryFragment,
    val context: Context?
) : EditActionCallback {

    override fun onMoveToShelfClick() {
        libraryFragment.viewModel.actionRequest.value = EditAction.MOVE_TO_ANOTHER_SHELF
    }

    override fun onHideClick() {
        libraryFragment.viewModel.actionRequest.value = EditAction.HIDE
    }

    override fun onDownloadClick() {
        libraryFragment.viewModel.actionRequest.value = EditAction.DOWNLOAD
    }

    override fun onRemoveClick() {
        libraryFragment.viewModel.actionRequest.value = EditAction.REMOVE
    }

    override fun onEmptyAction() {}

    /**
     * There are three outcomes: with no selected shelf it requests MOVE_TO_ANOTHER_SHELF, and a
     * valid shelf requests ADD_TO_SHELF. An invalid shelf posts no action but turns selection mode
     * off, through both the setter and the selectionMode value.
     */
    override fun onShelfButtonClick() {
        libraryFragment.viewModel.run {
            selectedShelf?.let {
                if (it.isValid) actionRequest.value = EditAction.ADD_TO_SHELF
                else {
                    setSelectionMode(false)
                    selectionMode.value = false
                }
            } ?: run {
                actionRequest.value = EditAction.MOVE_TO_ANOTHER_SHELF
            }
        }
    }

    override fun onMarkReadClick(v: View) {
        showPopupMenu(
            v,
            arrayOf("읽음", "읽지 않음"),
            { LibraryEditCallback(libraryFragment, 3)(it) as Boolean },
            { _: View, _: Int -> }
        )
    }

    override fun onRemoveMenuClick(v: View) {
        showPopupMenu(
            v,
            arrayOf("책장에서 삭제", "파일 삭제"),
            { LibraryEditCallback(libraryFragment, 4)(it) as Boolean },
            BridgeLambda(5, context, libraryFragment)
        )
    }

    fun showPopupMenu(
        v: View,
        labels: Array<String>,
        onItemSelected: (Int) -> Boolean,
        configureItem: (View, Int) -> Unit
    ) {
        // Requires the context passed at construction; a null context throws here before any popup
        // is built.
        val context = this.context!!
        val popupWidth = DimensionUtils.roundToInt(ViewUtils2.dpToPx(context, 130))
        val popup = PopupWindow(popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        popup.isOutsideTouchable = true
        popup.isFocusable = true
        popup.setBackgroundDrawable(
            ViewUtils2.drawableFrom(ViewUtils2.resolveAttribute(R.attr.colorListPopUp, context), context)
        )
        popup.animationStyle = 2132083428

        val listView = ListView(context)
        val adapter = ConfigurableArrayAdapter(context, labels, configureItem)
        listView.adapter = adapter
        // A zero color is fully transparent, so the rows show no divider line.
        listView.divider = ColorDrawable(0)
        listView.onItemClickListener = ItemClickDispatcher(0, onItemSelected, popup)
        popup.contentView = listView

        // Window coordinates suit showAtLocation with gravity 0, which places the popup relative
        // to the window's top-left corner.
        val location = IntArray(2)
        v.getLocationInWindow(location)
        val x = location[0]
        val y = location[1]
        val popupHeight = popup.height

        // Show the popup above the anchor view
        val offset = ViewUtils2.dimenPx(R.dimen.popup_top_offset, context)
        popup.showAtLocation(v, 0, x, y - (popupHeight + offset))
    }
}
