package app.viewer.zoom

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.jalvinor.books.helper.view.SimpleAnimationListener
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

/**
 * Popover: a content box with an arrow that points at a rectangle (usually the view that opened
 * it), shown over a view group. The arrow directions are 1 up, 2 down, 4 left and 8 right: with an
 * up arrow the box sits below the rectangle, with a down arrow above it. A touch outside the box
 * closes the popover unless dismissOnOutsideTouch is off.
 */
open class AutoScroller @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    /** Moves the box from its computed place. */
    var anchorOffset = Point(0, 0)

    /** Moves the arrow along its side of the box. */
    var arrowOffset = Point(0, 0)

    var dismissOnOutsideTouch = true

    /** Duration of the fade in and out, in milliseconds. */
    var animationDuration = 200

    @JvmField
    var showing = false

    val isShowing: Boolean
        get() = showing

    /** [isShowing] under the name the reader's key handler reads (the EPUB reader's footnote popover). */
    val isScrolling: Boolean
        get() = showing

    /** A paging key sets the open popover inactive: it closes. */
    fun setActive(active: Boolean) {
        if (!active) dismiss(true)
    }

    var isAnimating = false
    var hasAnimationEnded = false

    /** The view group the popover is shown in. */
    lateinit var parentLayout: ViewGroup

    /** The box that holds the content. */
    val contentLayout = FrameLayout(context)

    private val contentBox = contentLayout
    private val arrowView = ImageView(context)
    private val arrowDrawables = HashMap<Int, Int>()
    private var contentSize = Point(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    init {
        addView(contentBox, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(arrowView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setContentView(view: View) = enclose(view)

    /** Puts the view into the box, replacing what was there. */
    open fun enclose(viewToEnclose: View) {
        contentBox.removeAllViews()
        contentBox.addView(viewToEnclose, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    /** Fills the content just before the popover is shown. */
    open fun bindContent() {}

    open fun onHide() {
        showing = false
    }

    open fun onDismissed() = onHide()

    /** Called once the popover has left its view group. */
    fun onRemoved() = onDismissed()

    fun setPopoverBackgroundDrawable(resId: Int) = contentBox.setBackgroundResource(resId)

    fun setPopoverArrowUpDrawable(resId: Int) = arrowDrawables.put(ARROW_UP, resId)

    fun setPopoverArrowDownDrawable(resId: Int) = arrowDrawables.put(ARROW_DOWN, resId)

    fun setPopoverArrowLeftDrawable(resId: Int) = arrowDrawables.put(ARROW_LEFT, resId)

    fun setPopoverArrowRightDrawable(resId: Int) = arrowDrawables.put(ARROW_RIGHT, resId)

    fun setContentSizeForViewInPopover(size: Point) {
        contentSize = Point(size)
    }

    fun setPopoverArrowPositionOffset(offset: Point) {
        arrowOffset = Point(offset)
    }

    /**
     * Shows the popover over the group, pointing at the rectangle (in window coordinates) with the
     * arrow of the given direction.
     */
    fun showPopoverInViewGroup(group: ViewGroup, rect: Rect, direction: Int) {
        bindContent()
        val groupFrame = frameForView(group)
        val anchor = Rect(rect).apply { offset(-groupFrame.left, -groupFrame.top) }
        arrowDrawables[direction]?.let { arrowView.setImageResource(it) }
        arrowView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        val arrowWidth = arrowView.measuredWidth
        val arrowHeight = arrowView.measuredHeight
        val width = if (contentSize.x > 0) contentSize.x else groupFrame.width()
        val height = if (contentSize.y > 0) contentSize.y else groupFrame.height() / 2

        var left = anchor.centerX() - width / 2
        var top = anchor.centerY() - height / 2
        when (direction) {
            ARROW_UP -> top = anchor.bottom + arrowHeight
            ARROW_DOWN -> top = anchor.top - arrowHeight - height
            ARROW_LEFT -> left = anchor.right + arrowWidth
            ARROW_RIGHT -> left = anchor.left - arrowWidth - width
        }
        left = (left + anchorOffset.x).coerceIn(0, maxOf(0, groupFrame.width() - width))
        top = (top + anchorOffset.y).coerceIn(0, maxOf(0, groupFrame.height() - height))
        contentBox.layoutParams = LayoutParams(width, height).apply {
            leftMargin = left
            topMargin = top
        }

        val arrowLeft: Int
        val arrowTop: Int
        when (direction) {
            ARROW_UP, ARROW_DOWN -> {
                arrowLeft = anchor.centerX() - arrowWidth / 2 + arrowOffset.x
                arrowTop = if (direction == ARROW_UP) top - arrowHeight else top + height
            }
            else -> {
                arrowLeft = if (direction == ARROW_LEFT) left - arrowWidth else left + width
                arrowTop = anchor.centerY() - arrowHeight / 2 + arrowOffset.y
            }
        }
        arrowView.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = arrowLeft
            topMargin = arrowTop
        }

        parentLayout = group
        group.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        showing = true
        isAnimating = true
        hasAnimationEnded = false
        startAnimation(AlphaAnimation(0f, 1f).apply {
            duration = animationDuration.toLong()
            setAnimationListener(object : SimpleAnimationListener() {
                override fun onAnimationEnd(animation: Animation) {
                    isAnimating = false
                    hasAnimationEnded = true
                }
            })
        })
    }

    /** Closes the popover, fading it out when animated; it then leaves its view group. */
    fun dismiss(animated: Boolean) {
        if (!showing || isAnimating) return
        isAnimating = true
        val fadeOut = AlphaAnimation(1f, 0f).apply {
            duration = if (animated) animationDuration.toLong() else 0L
            setAnimationListener(object : SimpleAnimationListener() {
                override fun onAnimationEnd(animation: Animation) {
                    // Children are cleared before the popover leaves its parent; isAnimating is
                    // reset before onRemoved runs.
                    contentLayout.removeAllViews()
                    removeAllViews()
                    parentLayout.removeView(this@AutoScroller)
                    isAnimating = false
                    onRemoved()
                }
            })
        }
        startAnimation(fadeOut)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN && dismissOnOutsideTouch) {
            val box = Rect()
            contentBox.getHitRect(box)
            if (!box.contains(event.x.toInt(), event.y.toInt())) {
                dismiss(true)
            }
        }
        return true
    }

    companion object {
        const val ARROW_UP = 1
        const val ARROW_DOWN = 2
        const val ARROW_LEFT = 4
        const val ARROW_RIGHT = 8

        /** The view's frame in window coordinates. */
        @JvmStatic
        fun frameForView(view: View): Rect {
            val location = IntArray(2)
            view.getLocationInWindow(location)
            return Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
        }
    }
}

/** The popover under the name its animation listener uses. */
typealias TocItem = AutoScroller
