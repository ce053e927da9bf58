package com.jalvinor.books.viewer.reader.view.actionpopup

import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.ViewUtils2
import menu.popup.ActionItem
import menu.popup.DividerItem

/**
 * The selection action popup shown next to [anchor]. [show] splits the items into pages that fit
 * the popup's maximum width (with "previous"/"next" buttons between pages) and shows the first
 * page next to the given rect; the drawing itself is done by [menu.popup.ActionPopup].
 */
class ActionPopup(val anchor: View) {
    private val popup = menu.popup.ActionPopup(anchor)

    fun setShowAbove(showAbove: Boolean) {
        popup.showAbove = showAbove
    }

    fun isShowAbove(): Boolean = popup.showAbove

    fun isDismissed(): Boolean = popup.isDismissed

    fun dismiss() {
        popup.popupWindow.dismiss()
    }

    /** The pages [show] made, each a list of the items shown together. */
    val pages: List<List<ActionItem>> get() = popup.pages

    fun show(items: List<ActionPopupItem>, rect: RectF) {
        val pages = popup.pages
        pages.clear()
        popup.pageIndex = 0
        pages.addAll(paginate(items.map { it.item }))
        popup.anchorRect.set(rect.left.toInt(), rect.top.toInt(), rect.right.toInt(), rect.bottom.toInt())
        popup.showPage(pages[0])
    }

    private fun paginate(items: List<ActionItem>): List<MutableList<ActionItem>> {
        val context = anchor.context
        val inset = ViewUtils2.dimenPx(R.dimen.popup_global_menu_inset, anchor)
        val dividerMargin = ViewUtils2.dimenPx(R.dimen.popup_divider_margin, anchor)
        val maxWidth = ViewUtils2.dimenPx(R.dimen.popup_global_menu_max_width, anchor)
        val baseWidth = ViewUtils2.dimenPx(R.dimen.popup_global_menu_container_side_padding, anchor) * 2 +
            ViewUtils2.dimenPx(2131166358, anchor) + ViewUtils2.dimenPx(2131166356, anchor)
        // Room the "next page" button takes at the end of a full page.
        val nextSpace = popup.createNextItem().measureWidth(context) + dividerMargin * 2 + inset
        return paginate(items, maxWidth, baseWidth, nextSpace, inset, dividerMargin,
            { it.measureWidth(context) }, { popup.createNextItem() }, { popup.createPrevItem() })
    }

    companion object {
        /**
         * Splits [items] into pages no wider than [maxWidth]. Every page but the last ends with a
         * next button and every page but the first starts with a previous button. An item that
         * has more (a sub-menu) ends its page.
         */
        @JvmStatic
        fun paginate(
            items: List<ActionItem>,
            maxWidth: Int,
            baseWidth: Int,
            nextSpace: Int,
            inset: Int,
            dividerMargin: Int,
            measure: (ActionItem) -> Int,
            nextItem: () -> ActionItem,
            prevItem: () -> ActionItem,
        ): List<MutableList<ActionItem>> {
            val pages = mutableListOf<MutableList<ActionItem>>(mutableListOf())
            var width = baseWidth
            var last: ActionItem? = null
            var index = 0
            while (index < items.size) {
                val page = pages.last()
                val item = items[index]
                val next = items.getOrNull(index + 1)
                val margins = Rect()
                if (item is DividerItem) {
                    margins.left = dividerMargin
                    margins.right = dividerMargin
                }
                val left = if (last == null) inset else 0
                val right = if (next == null) inset else 0
                val itemWidth = measure(item) + left + margins.left + margins.right + right + width
                // A page always takes at least one item, so one too wide for any page still shows.
                val fits = itemWidth < maxWidth && (next == null || itemWidth + nextSpace < maxWidth)
                if (fits || page.isEmpty() || (page.size == 1 && page[0] is DividerItem)) {
                    page.add(item)
                    width = if (item.moreMenuEnabled) maxWidth else itemWidth
                    last = item
                    index++
                    continue
                }
                page.add(nextItem())
                val prev = prevItem()
                last = prev
                width = measure(prev) + dividerMargin * 2 + inset + baseWidth
                pages.add(mutableListOf(prev))
            }
            return pages
        }
    }
}
