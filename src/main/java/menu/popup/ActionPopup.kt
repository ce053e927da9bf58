/*
 * Shows a row of action items in a PopupWindow beside an anchor view, with an arrow pointing at
 * the anchor. The layout is inflated once and reused, and each showPage call clears the item
 * container and rebuilds it from the given items. Before showPage is called, anchorRect must hold
 * the anchor's bounds in the same pixel space as the window size. createPrevItem and
 * createNextItem build tinted DividerItems whose listeners carry index 0 or 1. isDismissed is
 * cleared after a successful showAtLocation and set again by the dismiss listener.
 */
package menu.popup

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.util.Size
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.ViewUtils2
import logging.CursorUtil

class ActionPopup(
    val anchor: View,
) {
    val popupWindow = PopupWindow(anchor.context)
    var active = false
    /**
     * This is a preference only: showPage still places the popup above when it does not fit below,
     * and below when it does not fit above.
     */
    var showAbove = true
    var isDismissed = true

    /**
     * showPage reads this but never writes it, comparing its edges with the window width and
     * height.
     */
    val anchorRect: Rect = Rect()
    val pages: MutableList<MutableList<ActionItem>> = mutableListOf()
    var pageIndex = 0

    init {
        // Any dismissal, including the one showPage() makes when already showing, marks the popup
        // hidden again.
        popupWindow.setOnDismissListener { isDismissed = true }
    }

    private val windowManager: WindowManager = with(anchor.context) {
        getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    private val inflater: LayoutInflater = LayoutInflater.from(anchor.context)
    /**
     * The content view is inflated once and handed to the PopupWindow, so the arrows and container
     * found below stay valid across every showPage call.
     */
    private val contentView: View = inflater.inflate(2131558433, null)
    private val arrowBottom: View =
        ViewUtils2.findRequiredView(R.id.layout_sub_action_popup_arrow_bottom, contentView)
    private val arrowTop: View = contentView.findViewById(R.id.layout_sub_action_popup_arrow_top)
    private val itemContainer: ViewGroup =
        contentView.findViewById(R.id.layout_sub_action_popup_container)

    /**
     * The icon is tinted by multiplying with the theme color, so fully white areas take that color
     * and darker ones stay dark; the listener gets this popup and 0.
     */
    fun createPrevItem(): DividerItem {
        val item = DividerItem()
        val color = getThemeColor()
        val drawable = ViewUtils2.drawableFromView(2131231111, itemContainer)
        drawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
        item.icon = drawable
        item.onClickListener = ActionPopupClickListener(this, 0)
        return item
    }

    /**
     * This is the same as createPrevItem with a different drawable and index 1.
     */
    fun createNextItem(): DividerItem {
        val item = DividerItem()
        val color = getThemeColor()
        val drawable = ViewUtils2.drawableFromView(2131231112, itemContainer)
        drawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
        item.icon = drawable
        item.onClickListener = ActionPopupClickListener(this, 1)
        return item
    }

    /**
     * This reads one attribute from the style and falls back to black when it is absent. The
     * TypedArray must be recycled after reading, which is why the value is held in a local first.
     */
    fun getThemeColor(): Int {
        return itemContainer.context
            .obtainStyledAttributes(2132083499, intArrayOf(2130970301))
            .run {
                val color = getColor(0, Color.BLACK)
                recycle()
                color
            }
    }

    fun showPage(actionItems: List<ActionItem>) {
        // Offsets and visibility from an earlier call are reset so they cannot affect this
        // measurement.
        for (arrow in arrayOf(arrowTop, arrowBottom)) {
            (arrow.layoutParams as ViewGroup.MarginLayoutParams).marginStart = 0
            arrow.visibility = View.INVISIBLE
        }
        var previous: ActionItem? = null
        // Dismissing a shown window lets showAtLocation below show it again at the new position,
        // and the listener sets isDismissed back to true. Otherwise the window is set up with an
        // empty bitmap background and wrap-content size.
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        } else {
            popupWindow.setBackgroundDrawable(BitmapDrawable(anchor.resources, null as Bitmap?))
            popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow.isTouchable = true
            popupWindow.contentView = contentView
        }
        itemContainer.removeAllViews()
        val size = actionItems.size
        var index = 0
        while (index < size) {
            val item = actionItems[index]
            val view = item.createView(inflater)
            val params = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The index advances before the lookahead, so next is the item after the current one,
            // or null for the last.
            index++
            val next = actionItems.getOrNull(index)
            val padding = Rect()
            // Dividers get the same extra spacing on both sides, added to the padding their layout
            // already has.
            if (item is DividerItem) {
                padding.left = ViewUtils2.dimenFromView(2131166413, itemContainer)
                padding.right = padding.left
            }
            view.setPaddingRelative(
                view.paddingStart + padding.left,
                view.paddingTop + padding.top,
                view.paddingEnd + padding.right,
                view.paddingBottom + padding.bottom
            )
            // Outer spacing only before the first item and after the last one
            val margin = Rect()
            // For items A, B and C, A gets start spacing only, B gets none and C gets end spacing
            // only. A single item gets both, because previous and next are both null.
            var spacing = ViewUtils2.dimenFromView(2131166349, itemContainer)
            margin.left = if (previous == null) spacing else 0
            if (next != null) {
                spacing = 0
            }
            margin.right = spacing
            params.setMargins(0, params.topMargin + margin.top, 0, params.bottomMargin + margin.bottom)
            params.marginStart = params.marginStart + margin.left
            params.marginEnd = params.marginEnd + margin.right
            itemContainer.addView(view, params)
            previous = item
        }
        contentView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val measuredHeight = contentView.measuredHeight
        val measuredWidth = contentView.measuredWidth
        // On API 30 and later the current window bounds are used; older versions fall back to the
        // display size.
        val windowSize = if (Build.VERSION.SDK_INT >= 30) {
            val bounds = windowManager.currentWindowMetrics.bounds
            Size(bounds.width(), bounds.height())
        } else {
            val point = Point()
            windowManager.defaultDisplay.getSize(point)
            Size(point.x, point.y)
        }
        val halfWidth = measuredWidth / 2
        // This centers the popup horizontally on the anchor and can be negative near the left
        // edge.
        val x = anchorRect.centerX() - halfWidth
        val spaceAbove = anchorRect.top
        val spaceBelow = windowSize.height - anchorRect.bottom
        // Prefer placing the popup above the anchor, or when it does not fit below
        val showAbove = spaceAbove > measuredHeight && this.showAbove || spaceBelow < measuredHeight
        // When neither side fits, the popup is centered on the anchor vertically. Otherwise it
        // keeps a 15 px gap from the anchor edge.
        val y = if (spaceAbove < measuredHeight && spaceBelow < measuredHeight) {
            anchorRect.centerY() - measuredHeight / 2
        } else if (showAbove) {
            anchorRect.top - measuredHeight - 15
        } else {
            anchorRect.bottom + 15
        }
        // The arrow is nudged 15 px right when the anchor starts within 15 px of the left edge, 15
        // px left when its right edge is within 15 px of the window width, and not at all
        // otherwise.
        var arrowShift = 15
        if (anchorRect.left > 15) {
            arrowShift = if (anchorRect.right + 15 >= windowSize.width) -15 else 0
        }
        // When x > 0, this becomes an offset inside the popup. For example, with anchor center
        // 500, width 200 and window width 1080, popupLeft is 400, so the arrow sits at 100, the
        // popup's middle.
        var arrowCenter = anchorRect.centerX()
        if (x > 0) {
            var popupLeft: Int
            if (anchorRect.centerX() + halfWidth < windowSize.width && anchorRect.centerX() - halfWidth > 0) {
                popupLeft = anchorRect.centerX() - halfWidth
            } else if (anchorRect.left + measuredWidth > windowSize.width) {
                popupLeft = windowSize.width - measuredWidth
            } else {
                popupLeft = anchorRect.left
                if (popupLeft - halfWidth < 0) {
                    popupLeft = 0
                }
            }
            arrowCenter -= popupLeft
        }
        val arrowX = arrowCenter + arrowShift
        // The bottom arrow points down at an anchor below the popup, and the top arrow is used
        // otherwise.
        val arrowId = if (showAbove) {
            R.id.layout_sub_action_popup_arrow_bottom
        } else {
            R.id.layout_sub_action_popup_arrow_top
        }
        val shownArrow = if (arrowId == R.id.layout_sub_action_popup_arrow_top) arrowTop else arrowBottom
        val hiddenArrow = if (arrowId == R.id.layout_sub_action_popup_arrow_top) arrowBottom else arrowTop
        // The top arrow's width is used for both arrows, and the start margin centers the shown
        // arrow on arrowX.
        val arrowWidth = arrowTop.measuredWidth
        shownArrow.visibility = View.VISIBLE
        (shownArrow.layoutParams as ViewGroup.MarginLayoutParams).marginStart = arrowX - arrowWidth / 2
        hiddenArrow.visibility = View.INVISIBLE
        popupWindow.animationStyle = 2132083396
        // showAtLocation throws BadTokenException when the anchor's window token is no longer
        // valid. In that case the error is logged and isDismissed is left unchanged.
        try {
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y)
            isDismissed = false
        } catch (e: WindowManager.BadTokenException) {
            CursorUtil.logException(e, ActionPopup::class.java)
        }
    }
}
