/*
 * Bottom action bar for a book shelf, with buttons to move, change status, remove and optionally
 * reorder the selected books. Each public method takes the current shelf and does nothing unless
 * it equals the bar's shelf property, so calls meant for another shelf are ignored. updateButtons
 * sets visibility, enabled state and alpha from the view mode and the selection. onClick reads
 * that alpha back to choose between forwarding to onActionClickListener and showing a toast.
 * showForShelf and hideForShelf slide the bar vertically by its measured height.
 */
package com.solnovex.ridi.main.view.library

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.widget.RelativeLayout
import android.widget.Toast
import com.solnovex.ridi.R
import com.solnovex.ridi.common.animation.AnimationEndListener
import com.solnovex.ridi.common.animation.AnimationFactory
import com.solnovex.ridi.common.database.models.Book
import com.solnovex.ridi.common.helper.ViewHelper
import com.solnovex.ridi.common.library.shelf.BookShelf

class ShelfBottomToolBar : RelativeLayout, View.OnClickListener {
    var shelf: BookShelf? = null
    var onActionClickListener: ShelfActionListener? = null

    private val moveBookButton: View by ViewHelper.bindView(this, R.id.move_book_button)
    private val changeStatusButton: View by ViewHelper.bindView(this, R.id.change_status_button)
    private val removeBookButton: View by ViewHelper.bindView(this, R.id.remove_book_button)
    /**
     * Looked up directly and nullable, because the code allows the layout to lack this button;
     * every use goes through a safe call.
     */
    private val changeOrderButton: View? by lazy { findViewById<View>(R.id.change_order_button) }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.shelf_bottom_tool_bar, this)

        changeStatusButton.setOnClickListener(this)
        moveBookButton.setOnClickListener(this)
        removeBookButton.setOnClickListener(this)
        changeOrderButton?.setOnClickListener(this)

        // Only horizontal padding is set, and it is applied after inflation to the bar itself.
        val padding = context.resources.getDimensionPixelSize(R.dimen.shelf_tool_bar_side_padding)
        setPadding(padding, 0, padding, 0)
    }

    fun showForShelf(currentShelf: BookShelf) {
        // The bar slides in only while hidden, moving from one measured height below to its
        // resting place over 100 ms. If it has never been measured, measuredHeight is 0 and it
        // simply appears.
        if (currentShelf == this.shelf && !isShown) {
            startAnimation(
                    AnimationFactory.createTranslateAnimation(0f, 0f, measuredHeight.toFloat(), 0f,
                            100, false, null, object : AnimationEndListener() {
                        override fun onAnimationStart(animation: Animation) {
                            // The bar becomes visible when the animation starts, so it is drawn
                            // during the slide.
                            visibility = View.VISIBLE
                        }
                    }))
        }
    }

    fun hideForShelf(currentShelf: BookShelf) {
        // Visibility is set to GONE only in onAnimationEnd, so the bar stays on screen while it
        // slides down by its own height.
        if (currentShelf == this.shelf && isShown) {
            startAnimation(
                    AnimationFactory.createTranslateAnimation(0f, 0f, 0f, measuredHeight.toFloat(),
                            100, false, null, object : AnimationEndListener() {
                        override fun onAnimationEnd(animation: Animation) {
                            visibility = View.GONE
                        }
                    }))
        }
    }

    fun updateButtons(currentShelf: BookShelf, viewMode: ShelfPageView.ViewMode, supportsOrder: Boolean, selectedBooks: List<Book>) {
        if (currentShelf == this.shelf) {
            // In series view the move and change-status buttons are hidden, but remove stays
            // visible.
            val inSeries = viewMode == ShelfPageView.ViewMode.SERIES
            moveBookButton.visibility = if (inSeries) View.GONE else View.VISIBLE
            changeStatusButton.visibility = if (inSeries) View.GONE else View.VISIBLE
            changeOrderButton?.visibility = if (supportsOrder) View.VISIBLE else View.GONE

            val hasSelection = selectedBooks.isNotEmpty()
            // With an empty selection every button is disabled and dimmed to 0.3.
            val alpha = if (hasSelection) 1.0f else 0.3f

            moveBookButton.isEnabled = hasSelection
            moveBookButton.alpha = alpha
            changeStatusButton.isEnabled = hasSelection
            changeStatusButton.alpha = alpha
            removeBookButton.isEnabled = hasSelection
            removeBookButton.alpha = alpha
            changeOrderButton?.isEnabled = hasSelection
            changeOrderButton?.alpha = alpha

            // A reduced alpha marks the action as unavailable; onClick then shows a notice instead.
            if (viewMode == ShelfPageView.ViewMode.SEARCH) {
                // Example: if the selection holds a book with isInSeries true and
                // isSearchedSeriesDelegate false, move and status are dimmed but stay enabled, so
                // taps on them still reach onClick.
                val isSearchSeriesBook = selectedBooks.any { it.isInSeries && !it.isSearchedSeriesDelegate }
                if (isSearchSeriesBook) {
                    moveBookButton.alpha = 0.3f
                    changeStatusButton.alpha = 0.3f
                }
            }
        }
    }

    override fun onClick(v: View) {
        when {
            v === moveBookButton -> {
                // Only alpha is checked here: 1.0 forwards the click and any other value shows a
                // short toast. Disabled buttons receive no clicks, so the toast branch is reached
                // only for buttons dimmed in search mode.
                if (v.alpha == 1.0f) {
                    onActionClickListener?.onMoveBookClick(v)
                } else {
                    Toast.makeText(context, "시리즈 개별 책은 책장을 이동할 수 없습니다", Toast.LENGTH_SHORT).show()
                }
            }
            v === changeStatusButton -> {
                if (v.alpha == 1.0f) {
                    onActionClickListener?.onChangeStatusClick(v)
                } else {
                    Toast.makeText(context, "시리즈 개별 책은 상태 변경을 할 수 없습니다", Toast.LENGTH_SHORT).show()
                }
            }
            // Remove and reorder are forwarded without an alpha check; their enabled state already
            // blocks clicks when nothing is selected.
            v === removeBookButton -> onActionClickListener?.onRemoveBookClick(v)
            v === changeOrderButton -> onActionClickListener?.onChangeOrderClick(v)
        }
    }

    // Consume all touches so they do not reach the views beneath the tool bar.
    override fun onTouchEvent(event: MotionEvent): Boolean = true
}
