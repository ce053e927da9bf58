package com.jalvinor.books.viewer.reader.view.actionpopup

import android.graphics.drawable.Drawable
import android.view.View
import menu.popup.ActionItem
import menu.popup.IconActionItem
import menu.popup.TextActionItem

/**
 * One entry of [ActionPopup]. The entry's view and width come from the popup item it wraps
 * ([item]); this class only carries the click listener and the "more" flag into it.
 */
abstract class ActionPopupItem internal constructor(val item: ActionItem) {
    fun setOnClickListener(listener: View.OnClickListener?) {
        item.onClickListener = listener
    }

    fun getOnClickListener(): View.OnClickListener? = item.onClickListener

    /** Marks the entry that opens a further menu; the popup ends its page after it. */
    fun setHasMore(hasMore: Boolean) {
        item.moreMenuEnabled = hasMore
    }

    fun hasMore(): Boolean = item.moreMenuEnabled
}

/** A text button ("메모", "검색", ...). */
class TextActionPopupItem(val text: String) : ActionPopupItem(TextActionItem(text, 1))

/** The icon that opens the color picker; drawn with the small "more" triangle below it. */
class IconActionPopupItem(val drawable: Drawable) : ActionPopupItem(IconActionItem(drawable, 0))

/** One color of the color picker, drawn as a plain drawable button. */
class ColorActionPopupItem(val drawable: Drawable) : ActionPopupItem(TextActionItem(drawable, 0))
