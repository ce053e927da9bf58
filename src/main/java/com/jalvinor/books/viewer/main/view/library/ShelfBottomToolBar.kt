/*
 * A shelf-editing toolbar that slides up from the bottom and passes its four button clicks to
 * OnActionClickListener. show, hide and updateButtonStates do nothing unless the shelf passed in
 * equals the bound shelf, so the caller must set shelf first. updateButtonStates sets visibility
 * from the view mode and enables buttons only when books are selected. The move button's alpha
 * also carries state: in search mode a dimmed but enabled move button marks a selection that
 * includes series members, and onClick checks that alpha to choose between forwarding the click
 * and showing a toast.
 */
package com.jalvinor.books.viewer.main.view.library

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.Toast
import com.solnovex.ridi.R
import com.jalvinor.books.helper.view.ViewHelper
import com.jalvinor.books.viewer.AppConfig
import com.jalvinor.books.viewer.common.library.shelf.Shelf
import com.jalvinor.books.viewer.common.library.models.Book

class ShelfBottomToolBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs), View.OnClickListener {
    companion object {
        /**
         * The value is read once, when the companion is first initialized, so later changes to the
         * animation setting have no effect. A value of 0 makes the slide instant.
         */
        private val animationDuration: Long = if (AppConfig.AppSettings.isAnimationEnabled()) 100 else 0
    }

    interface OnActionClickListener {
        fun onMoveBookClick(view: View)

        fun onRemoveBookClick(view: View)

        fun onChangeOrderClick(view: View)

        fun onReadingStateClick(view: View)
    }

    private val moveBookButton by ViewHelper.bindView<View>(this, R.id.move_book_button)
    private val removeBookButton by ViewHelper.bindView<View>(this, R.id.remove_book_button)
    /**
     * The type is nullable and every use goes through a safe call, so the bar still works if no
     * view with this id is found.
     */
    private val changeOrderButton by ViewHelper.bindView<View?>(this, R.id.change_order_button)
    private val readingStateButton by ViewHelper.bindView<View>(this, R.id.change_reading_state_button)

    /**
     * Callers always pass a non-null shelf, so while this is null every show, hide and update call
     * returns early.
     */
    var shelf: Shelf? = null
    var onActionClickListener: OnActionClickListener? = null

    init {
        // The layout must be inflated before the listeners are set, because the bound buttons are
        // children of this inflated layout.
        LayoutInflater.from(context).inflate(R.layout.shelf_bottom_tool_bar, this)
        moveBookButton.setOnClickListener(this)
        removeBookButton.setOnClickListener(this)
        changeOrderButton?.setOnClickListener(this)
        readingStateButton.setOnClickListener(this)

        val sidePadding = resources.getDimensionPixelSize(R.dimen.shelf_tool_bar_side_padding)
        setPadding(sidePadding, 0, sidePadding, 0)
    }

    fun show(currentShelf: Shelf) {
        // Returning when the bar is already visible keeps repeated calls from restarting the
        // slide-in animation.
        if (currentShelf != this.shelf || visibility == View.VISIBLE) {
            return
        }

        visibility = View.VISIBLE
        AnimationUtils.loadAnimation(context, R.anim.push_bottom_in).apply {
            duration = animationDuration
            startAnimation(this)
        }
    }

    fun hide(currentShelf: Shelf, listener: Animation.AnimationListener? = null) {
        if (currentShelf != this.shelf || visibility != View.VISIBLE) {
            return
        }

        // INVISIBLE keeps the bar's layout space, unlike GONE. The listener lets the caller react
        // when the slide-out finishes.
        visibility = View.INVISIBLE
        AnimationUtils.loadAnimation(context, R.anim.push_bottom_out).apply {
            duration = animationDuration
            setAnimationListener(listener)
            startAnimation(this)
        }
    }

    /**
     * For example, in GROUP mode with canChangeOrder false and one book selected: the move,
     * reading-state and change-order buttons are hidden, and remove is enabled at alpha 1.
     */
    fun updateButtonStates(currentShelf: Shelf, viewMode: ShelfPageView.ViewMode, canChangeOrder: Boolean, selectedBooks: List<Book>) {
        if (currentShelf != this.shelf)
            return

        moveBookButton.visibility = if (viewMode == ShelfPageView.ViewMode.GROUP) View.GONE else View.VISIBLE
        readingStateButton.visibility = if (viewMode == ShelfPageView.ViewMode.GROUP) View.GONE else View.VISIBLE
        changeOrderButton?.visibility = if (canChangeOrder) View.VISIBLE else View.GONE

        val isBookSelected = selectedBooks.isNotEmpty()
        // 0.3 is the dimmed look, and onClick treats it as meaning "not allowed".
        val enabledAlpha = if (isBookSelected) 1f else 0.3f

        moveBookButton.isEnabled = isBookSelected
        moveBookButton.alpha = enabledAlpha
        removeBookButton.isEnabled = isBookSelected
        removeBookButton.alpha = enabledAlpha
        changeOrderButton?.isEnabled = isBookSelected
        changeOrderButton?.alpha = enabledAlpha
        readingStateButton.isEnabled = isBookSelected
        readingStateButton.alpha = enabledAlpha

        // The button stays enabled but dimmed, and the early return stops both the loop and the
        // method. For example, if the second of two selected books is a single volume in a series,
        // the move button ends up enabled at alpha 0.3.
        if (viewMode == ShelfPageView.ViewMode.SEARCH) {
            // Individual books of a series/set can't be moved; dim the move button if any is selected
            selectedBooks.forEach {
                if (it.isPartOfSeries() && !it.isSeriesGroup()) {
                    moveBookButton.alpha = 0.3f
                    return
                }
            }
        }
    }

    override fun onClick(v: View) {
        when {
            v == moveBookButton -> {
                // An exact comparison works here because alpha is only ever set to 1f or 0.3f. A
                // dimmed button that still gets clicks shows the restriction toast.
                if (v.alpha == 1f) {
                    onActionClickListener?.onMoveBookClick(v)
                } else {
                    Toast.makeText(context, "시리즈/세트 개별 책은 책장을 이동할 수 없습니다.", Toast.LENGTH_SHORT).show()
                }
            }
            v == removeBookButton -> onActionClickListener?.onRemoveBookClick(v)
            v == changeOrderButton -> onActionClickListener?.onChangeOrderClick(v)
            v == readingStateButton -> onActionClickListener?.onReadingStateClick(v)
        }
    }

    /**
     * Returning true consumes every touch, so touches never reach the views behind the bar.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return true
    }
}
