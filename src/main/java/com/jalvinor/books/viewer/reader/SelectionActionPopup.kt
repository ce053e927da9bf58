/*
 * Builds and shows the floating action popup for a text selection drawn over a
 * HighlightOverlayView. buildActions turns SelectionPopupController actions into clickable
 * ActionItems, and showColorPicker builds one swatch per highlight colour; both hand their items
 * to showPopup. showPopup splits the items into pages that fit the maximum menu width, joins pages
 * with next and previous buttons, and shows the first page anchored to the selection. The popup
 * field holds the single live popup, and showPopup does nothing while it is showing, so callers
 * must dismiss before opening another.
 */
package com.jalvinor.books.viewer.reader

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import com.jalvinor.books.viewer.R

import com.jalvinor.books.viewer.reader.annotations.HighlightManager
import com.jalvinor.books.viewer.reader.annotations.models.Annotation

import app.ui.click.ClickDispatcher
import app.reader.ui.HighlightOverlayView
import popupmenu.ActionItem
import popupmenu.ActionPopup
import popupmenu.ButtonItem
import popupmenu.DividerItem
import popupmenu.IconButtonItem

/**
 * 텍스트 선택 시 표시되는 액션 팝업
 */
class SelectionActionPopup(
    val anchorView: HighlightOverlayView,
) {
    /**
     * The popup currently on screen, or null when none has been built or after dismiss; isShowing
     * and dismiss both read it.
     */
    var popup: ActionPopup? = null

    fun dismiss() {
        // With no popup this does nothing; clearing the field afterwards lets the next showPopup
        // call build a fresh popup.
        popup?.popupWindow?.dismiss()
        popup = null
    }

    /**
     * True only when a popup exists and has not been dismissed, so a popup closed by the window
     * itself also counts as not showing.
     */
    val isShowing: Boolean
        get() {
            val current = popup
            return current != null && !current.isDismissed
        }

    /**
     * 색상 피커만 표시 (액션 버튼 없이)
     */
    fun showColorPicker(selectedRect: RectF, annotation: Annotation?) {
        // Adds one unselected swatch per colour entry, in enum order, so the list is sized to the
        // entry count up front.
        val items = ArrayList<ActionItem>(HighlightManager.Color.entries.size)
        for (color in HighlightManager.Color.entries) {
            val item: ActionItem = ButtonItem(createColorIcon(color.value, false), 0)
            item.onClickListener = android.view.View.OnClickListener {
                // An existing annotation gets a HighlightRequest to recolour it; without one, the
                // choice is posted as a DefaultColorEvent. Either way the picker then closes.
                com.jalvinor.books.rxbus.RxBus.post(if (annotation != null) HighlightRequest(annotation, color) else DefaultColorEvent(color))
                dismiss()
            }
            items.add(item)
        }
        // The picker is always placed above the selection, whatever position the action popup
        // used.
        showPopup(selectedRect, items, SelectionPopupController.Position.TOP)
    }

    // 선택된 액션들로 팝업 항목을 만들어 표시한다
    fun buildActions(
        actions: ArrayList<SelectionPopupController.Action>,
        selectedRect: RectF,
        annotation: Annotation?,
        currentHighlightColor: Int,
        position: SelectionPopupController.Position,
    ) {
        val actionItems = ArrayList<ActionItem>()

        for (action in actions) {
            when (action) {
                SelectionPopupController.Action.HIGHLIGHT -> {
                    // The label depends on whether the default colour's alpha is above zero.
                    // ReaderPreferences.defaultHighlightColor is used as an index into the colour
                    // entries, so it must lie within their range.
                    val hasHighlightColor = Color.alpha(HighlightManager.Color.entries[ReaderPreferences.defaultHighlightColor].value) > 0
                    val label = if (hasHighlightColor) "형광펜" else "밑줄"
                    val labelItem: ActionItem = ButtonItem(label, 1)
                    labelItem.onClickListener = SimpleActionHandler(this, 4)
                    actionItems.add(labelItem)
                    // The highlight action becomes two items: a text label followed by an icon in
                    // the current highlight colour, with clicks on the icon passed to this
                    // dispatcher.
                    val dispatcher = ClickDispatcher(22, this, selectedRect)
                    val iconItem: ActionItem = IconButtonItem(createColorIcon(currentHighlightColor, true), 0)
                    iconItem.onClickListener = dispatcher
                    actionItems.add(iconItem)
                }
                SelectionPopupController.Action.MEMO -> {
                    actionItems.add(createTextItem("메모", AnnotationActionHandler(this, annotation, 2)))
                }
                SelectionPopupController.Action.TTS -> {
                    actionItems.add(createTextItem("듣기", SimpleActionHandler(this, 0)))
                }
                SelectionPopupController.Action.SEARCH -> {
                    actionItems.add(createTextItem("검색", SimpleActionHandler(this, 1)))
                }
                SelectionPopupController.Action.SHARE -> {
                    actionItems.add(createTextItem("공유", AnnotationActionHandler(this, annotation, 1)))
                }
                SelectionPopupController.Action.REMOVE_HIGHLIGHT -> {
                    // REMOVE_HIGHLIGHT requires a non-null annotation; the !! throws if the caller
                    // passes null.
                    actionItems.add(createTextItem("삭제", AnnotationActionHandler(annotation!!, this)))
                }
                SelectionPopupController.Action.CHANGE_HIGHLIGHT_COLOR -> {
                    // Like REMOVE_HIGHLIGHT, this action requires an existing annotation, and its
                    // colour seeds the icon.
                    val initialColor = annotation!!.color
                    val listener = android.view.View.OnClickListener {
                        // The popup is marked inactive before dismissing and then opening the colour picker.
                        popup?.active = false
                        // The dismiss must come before showColorPicker: showPopup returns early
                        // while a popup is showing, so the picker would never appear.
                        dismiss()
                        showColorPicker(selectedRect, annotation)
                    }
                    val iconItem: ActionItem = IconButtonItem(createColorIcon(initialColor, true), 0)
                    iconItem.onClickListener = listener
                    actionItems.add(iconItem)
                }
                SelectionPopupController.Action.CONTINUE_SELECTION -> {
                    actionItems.add(createTextItem("문장 이어서 선택", SimpleActionHandler(this, 2)))
                }
                SelectionPopupController.Action.CONTINUE_AUTO_HIGHLIGHT -> {
                    val hasHighlightColor = Color.alpha(HighlightManager.Color.entries[ReaderPreferences.defaultHighlightColor].value) > 0
                    val label = if (hasHighlightColor) "형광펜" else "밑줄"
                    actionItems.add(createTextItem("$label 이어서 남기기", SimpleActionHandler(this, 3)))
                }
                SelectionPopupController.Action.MORE -> {
                    // MORE adds no item of its own. It flags the item before it, which makes
                    // showPopup fill the row to maxWidth after that item. MORE must therefore not
                    // come first.
                    actionItems.last().moreMenuEnabled = true
                }
            }
        }

        showPopup(selectedRect, actionItems, position)
    }

    // 최대 너비에 맞춰 액션들을 여러 페이지로 나누어 팝업을 표시한다
    fun showPopup(
        selectedRect: RectF,
        actionItems: ArrayList<ActionItem>,
        position: SelectionPopupController.Position,
    ) {
        var rowIndex = 0
        // A second call while a popup is visible is ignored rather than replacing it.
        if (isShowing) return
        // The copy leaves the caller's rectangle untouched; the anchor is extended 15 units below
        // the selection.
        val rect = RectF(selectedRect).apply { bottom += 15f }

        val popupIns = ActionPopup(anchorView)
        popup = popupIns
        popupIns.showAbove = position == SelectionPopupController.Position.TOP

        // Resets the cached layout.
        val pages = popupIns.pages
        pages.clear()
        popupIns.pageIndex = 0

        val view = popupIns.anchor
        // The next button is measured once so every row except the last can reserve room for it.
        val nextItemWidth = popupIns.createNextItem().measureWidth(view.context)
        val menuInset = ViewUtils2.dimenPx(R.dimen.popup_global_menu_inset, view)
        val dividerMargin = ViewUtils2.dimenPx(R.dimen.popup_divider_margin, view)
        // 다음 페이지 버튼이 차지하는 너비
        val nextItemSpace = nextItemWidth + dividerMargin + dividerMargin + menuInset
        val innerPadding = ViewUtils2.dimenPx(2131166356, view)
        val padding = ViewUtils2.dimenPx(2131166358, view) + innerPadding
        // Empty-row width: side padding on both sides plus the inner paddings; every row's running
        // width starts from this.
        val baseWidth = ViewUtils2.dimenPx(R.dimen.popup_global_menu_container_side_padding, view) * 2 + padding
        val maxWidth = ViewUtils2.dimenPx(R.dimen.popup_global_menu_max_width, view)
        // last is null only before the first item, which is the only item that gets the left list
        // inset.
        var last: ActionItem? = null
        var count = 0
        var width = baseWidth

        while (count < actionItems.size) {
            val menuList: MutableList<ActionItem>
            if (pages.isEmpty()) {
                menuList = ArrayList()
                pages.add(menuList)
            } else {
                // Rows after the first are created when an item overflows, so rowIndex always
                // points at the newest row.
                menuList = pages[rowIndex]
            }
            val nextIndex = count + 1
            val next = actionItems.getOrNull(nextIndex)
            val action = actionItems[count]

            val margins = Rect()
            if (action is DividerItem) {
                margins.left = ViewUtils2.dimenPx(R.dimen.popup_divider_margin, view)
                margins.right = margins.left
            }

            val listMargins = Rect()
            val listInset = ViewUtils2.dimenPx(R.dimen.popup_global_menu_inset, view)
            listMargins.left = if (last == null) listInset else 0
            // Only the final item overall gets the right inset.
            listMargins.right = if (next == null) listInset else 0

            val rawWidth = action.measureWidth(view.context) + listMargins.left + margins.left +
                margins.right + listMargins.right + width

            // An item fits only if it stays under maxWidth. When more items follow, it must also
            // leave room for the next-page button. The final item needs no such room.
            // An item too wide even for a fresh row is still placed there, so the loop always advances.
            val rowIsFresh = menuList.size == if (rowIndex == 0) 0 else 1
            // Example with maxWidth 300 and nextItemSpace 50: a rawWidth of 260 fits if it is the
            // last item, but moves to a new row if more follow, since 310 is not under 300. A
            // fresh row is empty on page one, or holds only its previous button on later pages.
            if (rowIsFresh || (rawWidth < maxWidth && (next == null || rawWidth + nextItemSpace < maxWidth))) {
                menuList.add(action)
                // After a MORE-flagged item, width equals maxWidth, so the next item cannot fit
                // and starts a new row.
                width = if (action.moreMenuEnabled) maxWidth else rawWidth
                last = action
                count = nextIndex
                continue
            }
            // 현재 행에 들어가지 않으면 다음 버튼을 붙이고 이전 버튼으로 새 행을 시작한다
            menuList.add(popupIns.createNextItem())
            val prevItem = popupIns.createPrevItem()
            last = prevItem
            // A second prev item is created only to be measured; the one stored in the row is
            // prevItem.
            val prevItemWidth = popupIns.createPrevItem().measureWidth(view.context)
            val prevInset = ViewUtils2.dimenPx(R.dimen.popup_global_menu_inset, view)
            val prevDividerMargin = ViewUtils2.dimenPx(R.dimen.popup_divider_margin, view)
            // The new row's starting width mirrors nextItemSpace, using the previous button
            // instead. count is not advanced, so the same item is retried on this fresh row and is
            // placed there.
            width = prevItemWidth + prevDividerMargin + prevDividerMargin + prevInset + baseWidth
            pages.add(mutableListOf<ActionItem>(prevItem))
            rowIndex++
        }

        // Float edges are truncated to ints for the anchor rectangle.
        popupIns.anchorRect.set(rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt())
        // pageIndex was reset to 0 above, so the first page is shown.
        popupIns.showPage(pages[popupIns.pageIndex])
    }

    fun createColorIcon(color: Int, selected: Boolean): Drawable {
        // The red underline colour uses its own drawable pair instead of a tinted dot.
        return if (color == HighlightManager.Color.RED_UL.value) {
            val resId = if (selected) R.drawable.annotation_undercolor_red_dot_x4_s else R.drawable.annotation_undercolor_red_dot_x4
            ViewUtils2.drawable(resId, anchorView)
        } else {
            // 흰색 아이콘에 하이라이트 색상을 곱해서 칠한다
            val resId = if (selected) R.drawable.annotation_hightcolor_dot_x4_white_s else R.drawable.annotation_hightcolor_dot_x4_white
            ViewUtils2.drawable(resId, anchorView).apply {
                // Alpha is forced to opaque, so even a colour with zero alpha tints the white dot
                // fully; multiplying white by the colour yields the colour itself.
                colorFilter = PorterDuffColorFilter(0xFF000000.toInt() or color, PorterDuff.Mode.MULTIPLY)
            }
        }
    }

    companion object {
        @JvmStatic
        fun createTextItem(text: String, listener: View.OnClickListener): ButtonItem {
            // Shared by the text actions in buildActions: a labelled button with the given click
            // handler attached.
            val item = ButtonItem(text, 1)
            item.onClickListener = listener
            return item
        }
    }
}
