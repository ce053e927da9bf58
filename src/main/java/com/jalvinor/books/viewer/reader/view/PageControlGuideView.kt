/*
 * Guide overlay for page-turn controls. It labels the previous and next page buttons, moves an
 * arrow up and down on each layout pass, and can be dismissed by a key press or through
 * dismissRunnable. dismiss hides the view either at once or after a 150 ms fade, and
 * dispatchKeyEvent returns true for every key event, so keys go no further while the view has
 * focus.
 */
package com.jalvinor.books.viewer.reader.view

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import com.jalvinor.books.viewer.R

open class PageControlGuideView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    companion object {
        /** Labels one guide button; the form the reader screen calls. */
        @JvmStatic
        fun bindButton(guide: PageControlGuideView, isFirst: Boolean, id: Int, isLeft: Boolean) =
            guide.setPageGuideLabel(isFirst, id, isLeft)

        /**
         * Left gives "이전 페이지" and right gives "다음 페이지". The top icon depends on whether isFirst
         * equals isLeft: true/true and false/false pick one drawable, mixed values pick the other.
         * An id not found under this view makes the text assignment throw NullPointerException.
         */
        @JvmStatic
        fun PageControlGuideView.setPageGuideLabel(
            isFirst: Boolean,
            id: Int,
            isLeft: Boolean,
        ) {
            val textView = findViewById<TextView>(id)
            textView.text = StringBuilder().append(if (isLeft) "이전" else "다음")
                    .append(" 페이지")
                    .toString()
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, if (isFirst == isLeft) 2131231659 else 2131231658, 0, 0)
        }
    }

    /**
     * Open so subclasses can change the 1300 ms default; nothing in this class reads it or posts
     * dismissRunnable.
     */
    open val autoDismissTimeoutMs: Long
        get() = autoDismissTimeout

    private val autoDismissTimeout: Long = 1300
    val dismissRunnable = Runnable { dismiss(true) }

    init {
        // Lets the view take focus in touch mode, so key events reach dispatchKeyEvent.
        isFocusableInTouchMode = true
    }

    fun dismiss(animate: Boolean) {
        // An already hidden view is left alone, so repeated dismiss calls do nothing.
        if (this.visibility == View.GONE) {
            return
        }

        val hideRunnable = { visibility = View.GONE }
        if (animate) {
            this.animate()
                    .alpha(0f)
                    .setDuration(150)
                    .setInterpolator(AccelerateDecelerateInterpolator())
                    .withEndAction {
                        // Hidden first, then made opaque again for the next time it shows.
                        hideRunnable()
                        alpha = 1.0f
                    }
        } else {
            hideRunnable.invoke()
        }
    }

    final override fun dispatchKeyEvent(event: KeyEvent) : Boolean {
        val action = event.action
        val keyCode = event.keyCode

        // Back dismisses on release and every other key dismisses on press; a Back press and any
        // other key's release are consumed without dismissing.
        if (action == KeyEvent.ACTION_DOWN && keyCode != KeyEvent.KEYCODE_BACK || action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            this.dismiss(false)
        }

        // 이벤트 처리 완료 후 true 반환
        return true
    }

    /**
     * Each layout pass starts a new 1100 ms animator on the previous-page arrow, if that view
     * exists.
     */
    final override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)

        // 화살표 이미지를 위아래로 반복해 움직이는 애니메이션
        val arrowLeftImage = findViewById<View>(R.id.arrow_prev_page)
        if (arrowLeftImage != null) {
            // The arrow's y moves between its laid-out top and 0, the parent's top edge: at the
            // top at about 34 ms, at 0 at 340 ms, back at the top at 680 ms, at 0 at 1020 ms, and
            // at the top again at 1100 ms.
            val valueHolderY = PropertyValuesHolder.ofKeyframe(
                "y",
                Keyframe.ofFloat(0.030909091f, arrowLeftImage.top.toFloat()),
                Keyframe.ofFloat(85/275f, 0f),
                Keyframe.ofFloat(170/275f, arrowLeftImage.top.toFloat()),
                Keyframe.ofFloat(255/275f, 0f),
                Keyframe.ofFloat(1f, arrowLeftImage.top.toFloat()),
            )
            with(ObjectAnimator.ofPropertyValuesHolder(arrowLeftImage, valueHolderY)) {
                duration = 1100
                start()
            }
        }
    }

    enum class Type {
        TOUCH, KEY
    }
}
