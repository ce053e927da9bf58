/*
 * Builds and shows a floating action popup for a text selection or an existing highlight, and
 * turns each tap into an event posted on the bus. A caller passes a list of actions to showActions
 * or showActionsForSelection; showItems maps them to popup items in list order, and showPopup
 * displays them. The only shared state is popupWindow, which makes isShowing true. Every tap ends
 * in dispatchEvent, which posts the event and dismisses the popup. A color item instead dismisses
 * the popup itself and then opens a second popup of color options at the same rectangle.
 */
package com.jalvinor.books.viewer.reader

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View
import com.solnovex.ridi.R
import com.jalvinor.books.rxbus.RxBus as EventBus2
import com.jalvinor.books.helper.view.ViewHelper
import com.jalvinor.books.viewer.reader.annotations.HighlightManager
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.view.actionpopup.ActionPopup
import com.jalvinor.books.viewer.reader.view.actionpopup.ActionPopupItem
import com.jalvinor.books.viewer.reader.view.actionpopup.ColorActionPopupItem
import com.jalvinor.books.viewer.reader.view.actionpopup.IconActionPopupItem
import com.jalvinor.books.viewer.reader.view.actionpopup.TextActionPopupItem

class SelectionPopupController(val anchorView: View) {
    private var popupWindow: ActionPopup? = null

    /**
     * True only while a popup exists and has not been dismissed, so it is false before the first
     * show and after dismiss.
     */
    val isShowing: Boolean
        get() {
            return popupWindow?.let { !it.isDismissed() } ?: false
        }

    enum class Action {
        HIGHLIGHT,
        MEMO,
        TTS,
        SEARCH,
        SHARE,
        REMOVE_HIGHLIGHT,
        CHANGE_HIGHLIGHT_COLOR,
        CONTINUE_SELECTION,
        CONTINUE_AUTO_HIGHLIGHT,
        MORE
    }

    fun dismiss() {
        popupWindow?.dismiss()
        // Clearing the reference makes isShowing false, which lets the next showPopup call open a
        // new popup.
        popupWindow = null
    }

    private fun getItemDrawable(color: Int, isIcon: Boolean): Drawable {
        // RED_UL is the only color drawn with the underline drawable, using its selected variant
        // for icons; every other color takes its drawable from SelectionPopupResources.
        return if (color == HighlightManager.Color.RED_UL.value) {
            ViewHelper.getDrawable(anchorView, if (isIcon) R.drawable.reader_action_popup_underline_selected else R.drawable.reader_action_popup_underline)!!
        } else {
            SelectionPopupResources.getColorDrawable(this, color, isIcon)
        }
    }

    private fun createIconItem(color: Int, listener: View.OnClickListener): ActionPopupItem {
        return IconActionPopupItem(getItemDrawable(color, true)).apply {
            setOnClickListener(listener)
        }
    }

    private fun createHighlightItem(): ActionPopupItem {
        // The saved preference index picks the current color, so an index outside Color.values()
        // throws. A color whose alpha is 0 gets the underline label; any other color gets the
        // highlighter label.
        val color = HighlightManager.Color.values()[ReaderPreferences.getHighlightColorIndex()]
        return TextActionPopupItem(if (Color.alpha(color.value) > 0) "형광펜" else "밑줄").apply {
            setOnClickListener(View.OnClickListener { dispatchEvent(ReaderEvents.AddHighlight()) })
        }
    }

    private fun createSelectionItem(rect: RectF, color: Int): ActionPopupItem {
        return createIconItem(color, View.OnClickListener {
            // The current popup must be dismissed first, because showPopup does nothing while
            // isShowing is true.
            dismiss()
            showColorPicker(rect, null)
        })
    }

    private fun createColorOption(highlight: Annotation?, color: HighlightManager.Color): ActionPopupItem {
        return ColorActionPopupItem(getItemDrawable(color.value, false)).apply {
            setOnClickListener(View.OnClickListener {
                // With an existing highlight the option recolors it; without one it adds a new
                // highlight in that color.
                dispatchEvent(highlight?.let { ReaderEvents.ChangeHighlightColor(it, color) } ?: ReaderEvents.AddHighlight(color))
            })
        }
    }

    private fun createTextItem(title: String, listener: View.OnClickListener): TextActionPopupItem {
        return TextActionPopupItem(title).apply {
            setOnClickListener(listener)
        }
    }

    private fun createMemoItem(highlight: Annotation?): TextActionPopupItem {
        return createTextItem("메모") {
            dispatchEvent(ReaderEvents.OpenMemo(highlight))
        }
    }

    private fun createSearchItem(): TextActionPopupItem {
        return createTextItem("검색") {
            dispatchEvent(ReaderEvents.Search())
        }
    }

    private fun createShareItem(highlight: Annotation?): TextActionPopupItem {
        return createTextItem("공유") {
            dispatchEvent(ReaderEvents.Share(highlight))
        }
    }

    private fun createRemoveItem(highlight: Annotation): TextActionPopupItem {
        return createTextItem("삭제") {
            // A highlight with a memo attached loses the memo together with the highlight
            if (!highlight.memo.isNullOrEmpty()) {
                // Here the popup is not dismissed when the item is tapped; it closes only through
                // dispatchEvent once the user confirms or cancels.
                AlertDialog.Builder(anchorView.context)
                        .setMessage("메모도 함께 삭제됩니다. 삭제하시겠습니까?")
                        .setPositiveButton("삭제") { _, _ ->
                            dispatchEvent(ReaderEvents.RemoveHighlight(highlight))
                        }
                        .setNegativeButton("취소") { dialog, _ ->
                            dispatchEvent(ReaderEvents.RemoveHighlightCanceled())
                            dialog.dismiss()
                        }
                        .show()
            } else {
                dispatchEvent(ReaderEvents.RemoveHighlight(highlight))
            }
        }
    }

    private fun createTtsItem(): TextActionPopupItem {
        return createTextItem("듣기") {
            dispatchEvent(ReaderEvents.StartTts())
        }
    }

    private fun createContinueSelectionItem(): TextActionPopupItem {
        return createTextItem("문장 이어서 선택") {
            dispatchEvent(ReaderEvents.ContinueSelection())
        }
    }

    private fun createContinueAutoHighlightItem(): TextActionPopupItem {
        val color = HighlightManager.Color.values()[ReaderPreferences.getHighlightColorIndex()]
        // The label prefix follows the same alpha rule as createHighlightItem, and a suffix is
        // appended to it.
        val title = (if (Color.alpha(color.value) > 0) "형광펜" else "밑줄") + " 이어서 남기기"
        return createTextItem(title) {
            dispatchEvent(ReaderEvents.ContinueSelection())
        }
    }

    private fun createChangeColorItem(rect: RectF, highlight: Annotation): ActionPopupItem {
        // The icon shows the highlight's current color, and tapping it opens the picker in recolor
        // mode for this highlight.
        val color = highlight.color
        return createIconItem(color, View.OnClickListener {
            dismiss()
            showColorPicker(rect, highlight)
        })
    }

    fun showActions(actions: List<Action>, coord: RectF, highlight: Annotation, position: Position = Position.TOP) {
        // The highlight's own color is used as the icon color for the HIGHLIGHT action.
        showItems(actions, coord, highlight, highlight.color, position)
    }

    fun showActionsForSelection(actions: List<Action>, coord: RectF, color: Int, position: Position) {
        // No highlight is passed, so the actions list must not contain REMOVE_HIGHLIGHT or
        // CHANGE_HIGHLIGHT_COLOR, because those would fail on the non-null assertions in
        // showItems.
        showItems(actions, coord, null, color, position)
    }

    /**
     * @param position [Position] 팝업 뷰가 선택 영역의 상단에 위치할지, 하단에 위치할지 여부
     */
    private fun showItems(actions: List<Action>, rect: RectF, highlight: Annotation?, color: Int, position: Position) {
        val items = ArrayList<ActionPopupItem>()

        // Items appear in the order of the actions list, and HIGHLIGHT adds two items: a text item
        // and a color icon. For example, [HIGHLIGHT, MEMO] produces three items.
        actions.forEach {
            when (it) {
                Action.HIGHLIGHT -> {
                    items.add(createHighlightItem())
                    items.add(createSelectionItem(rect, color))
                }
                Action.MEMO -> items.add(createMemoItem(highlight))
                Action.TTS -> items.add(createTtsItem())
                Action.SEARCH -> items.add(createSearchItem())
                Action.SHARE -> items.add(createShareItem(highlight))
                Action.REMOVE_HIGHLIGHT -> items.add(createRemoveItem(highlight!!))
                Action.CHANGE_HIGHLIGHT_COLOR -> items.add(createChangeColorItem(rect, highlight!!))
                Action.CONTINUE_SELECTION -> items.add(createContinueSelectionItem())
                Action.CONTINUE_AUTO_HIGHLIGHT -> items.add(createContinueAutoHighlightItem())
                Action.MORE -> {
                    // MORE adds no item of its own; it flags the item added just before it. It
                    // must not come first in the list, because last() throws on an empty list.
                    items.last().setHasMore(true)
                }
            }
        }

        showPopup(rect, items, position)
    }

    private fun showColorPicker(rect: RectF, highlight: Annotation?) {
        // One option is created per color returned by SelectionPopupResources, and they are shown
        // at the default TOP position.
        val items = SelectionPopupResources.getHighlightColors(this).map {
            createColorOption(highlight, it)
        }

        showPopup(rect, items)
    }

    private fun dispatchEvent(event: Any) {
        EventBus2.post(event)
        // Dismissing after posting closes the popup on every tap that sends an event.
        dismiss()
    }

    private fun showPopup(rect: RectF, items: List<ActionPopupItem>, position: Position = Position.TOP) {
        // A second show while a popup is open is ignored rather than stacking popups.
        if (isShowing) {
            return
        }

        // The rectangle is copied so that the caller's RectF is not changed. Its bottom is then
        // extended by 15, so a bottom of 200 becomes 215.
        val rectF = RectF(rect)
        rectF.bottom += 15f

        popupWindow = ActionPopup(anchorView).apply {
            // TOP places the popup above the selection; BOTTOM places it below.
            setShowAbove(position == Position.TOP)
            show(items, rectF)
        }
    }

    enum class Position {
        TOP,
        BOTTOM
    }
}
