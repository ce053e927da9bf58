/*
 * Draws an underline bar one tab wide that moves to the tab slot given by currentIndex. The bar's
 * width is the parent's width, less this view's horizontal padding, divided by the styled tab
 * count. Until the view has a width, setting the index only stores it, and onDraw places the bar.
 * Later index changes animate: a one-step move slides, while a longer jump starts a shortened bar
 * near the target and then slides and widens it together.
 */
package com.jalvinor.books.viewer.reader.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.jalvinor.books.viewer.R
import kotlin.math.abs

class UnderlineTabIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val tabCount: Int

    var currentIndex: Int = 0
        set(index) {
            // Before the first layout there is nothing to animate from, so only the index is
            // stored.
            if (width == 0) {
                field = index
            } else {
                val previousIndex = field
                field = index
                // The old index is passed in and compared with the new one, which is already in
                // the field.
                animateToIndex(previousIndex)
            }
        }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.UnderlineTabIndicator).run {
            tabCount = getInt(0, 0)
            this.recycle()
        }
    }

    //region View overrides
    override fun onDraw(canvas: Canvas) {
        if (width <= 0) {
            layoutWidth = calculatedWidth
            x = calculatedX
        }

        super.onDraw(canvas)
    }
    //endregion

    //region Presentation logic
    private var layoutWidth: Int
        get() = layoutParams.width
        set(width) {
            layoutParams.width = width
            // Assigning layoutParams back to itself requests a relayout, so the new width takes
            // effect.
            layoutParams = layoutParams
        }

    /**
     * For example, a parent 1000 wide with padding of 20 on each side and 4 tabs gives a width of
     * 240.
     */
    private val calculatedWidth: Int get() { return (((parent as View).width - paddingLeft - paddingRight) / (tabCount * 1.0f)).toInt() }
    /**
     * With the numbers above, index 2 gives an x of 20 + 240 × 2 = 500.
     */
    private val calculatedX: Float get() { return (paddingLeft + calculatedWidth * currentIndex).toFloat() }

    private fun animateToIndex(index: Int) {
        if (abs(currentIndex - index) <= 1) {
            layoutWidth = calculatedWidth
            val animator = ObjectAnimator.ofFloat(this, "x", this.calculatedX)
            animator.duration = 130
            animator.interpolator = DecelerateInterpolator()
            animator.start()
        } else {
            // Jump ahead with a shortened bar, then slide back and grow to full width
            val deltaX = (if (currentIndex > index) -0.2f else 0.8f) * calculatedWidth
            x = calculatedX + deltaX
            layoutWidth = (calculatedWidth / 2.5).toInt()
            // Posting lets the shortened width be laid out first, so the animators start from it.
            post {
                val translateToProperX = ObjectAnimator.ofFloat(this, "x", this.calculatedX)
                translateToProperX.duration = 130

                // Each animation frame writes a new width through layoutWidth, which requests
                // another layout.
                val setProperWidth = ValueAnimator.ofInt(measuredWidth, calculatedWidth).apply {
                    addUpdateListener { animator -> layoutWidth = animator.animatedValue as Int }
                    duration = 100
                }

                AnimatorSet().apply {
                    playTogether(translateToProperX, setProperWidth)
                    interpolator = DecelerateInterpolator()
                    start()
                }
            }
        }
    }
    //endregion
}
