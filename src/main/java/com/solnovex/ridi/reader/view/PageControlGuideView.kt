/*
 * Shows a full-screen overlay that guides page turning, either with two labelled arrows or with a
 * bouncing scroll arrow, and removes it on a tap or after a timeout. The static show inflates the
 * layout, configures it, adds it over the activity's content, records it in instance and schedules
 * an animated dismiss after autoDismissTimeout. Each show first removes the overlay recorded by
 * the previous call, so a new guide replaces the old one. configure sets scrollGuideShown, which
 * onMeasure reads to start the arrow animation. dismiss either removes the view at once or waits
 * for an exit animation to end.
 */
package com.solnovex.ridi.reader.view

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.TextView
import com.solnovex.ridi.R
import com.solnovex.ridi.common.animation.AnimationEndListener
import com.solnovex.ridi.common.animation.AnimationFactory
import com.solnovex.ridi.common.helper.ViewHelper
import java.lang.ref.WeakReference

/**
 * 페이지 이동 화살표를 보여줍니다.
 * - static 메소드를 이용한 화면 띄우기
 * - 설정값에 따라 화살표 방향, 텍스트 등을 바꿔서 보여주기
 * - 일정시간 후 자동으로 화살표 사라짐
 * - 터치하면 화살표가 사라짐
 */
open class PageControlGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Delay in milliseconds that show passes to postDelayed before the animated auto-dismiss;
     * subclasses may override it.
     */
    protected open val autoDismissTimeout = 1300L

    companion object {

        /**
         * A weak reference, so recording the last overlay does not by itself keep the view or its
         * activity in memory; show uses it only to remove the previous overlay.
         */
        var instance: WeakReference<PageControlGuideView>? = null

        /**
         * Arguments are passed to configure by position: hasSetting becomes vertical, changed
         * becomes reversed and lastPage becomes scrollGuide.
         */
        @JvmStatic
        fun show(activity: Activity, hasSetting: Boolean, changed: Boolean, lastPage: Boolean) {
            // Removes the previous overlay immediately, without animation, before the new one is
            // added.
            instance?.get()?.dismiss(false)
            // The cast requires the root of page_control_guide to be this class or a subclass;
            // otherwise a ClassCastException is thrown.
            val view = View.inflate(activity, R.layout.page_control_guide, null) as PageControlGuideView
            // configure runs before the view is attached, so onMeasure already sees
            // scrollGuideShown on the first measure pass.
            view.configure(hasSetting, changed, lastPage)
            // MATCH_PARENT in both directions makes the overlay cover the whole content area, so a
            // tap anywhere on it dismisses it.
            activity.addContentView(
                view,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            instance = WeakReference(view)
            // Auto-dismiss with the exit animation; a tap before the delay ends removes the view
            // immediately instead.
            view.postDelayed({ view.dismiss(true) }, view.autoDismissTimeout)
        }
    }

    init {
        setOnClickListener { dismiss(false) }
    }

    /**
     * Set only by configure when the scroll guide is chosen and never reset to false; onMeasure
     * animates the scroll arrow only while it is true.
     */
    private var scrollGuideShown: Boolean = false

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Every measure pass while the flag is set creates and starts a new animator on the scroll
        // arrow.
        if (scrollGuideShown) {
            // The arrow's y alternates between this dimension and 0 across five keyframes, ending
            // at the dimension; y is measured in the parent, so 0 is the parent's top edge.
            val distance = resources.getDimension(R.dimen.scroll_guide_arrow_margin_top)
            val animator = ObjectAnimator.ofPropertyValuesHolder(
                ViewHelper.findView(this, R.id.scroll_guide_arrow),
                PropertyValuesHolder.ofKeyframe(
                    "y",
                    Keyframe.ofFloat(0.030909091f, distance),
                    Keyframe.ofFloat(0.3090909f, 0f),
                    Keyframe.ofFloat(0.6181818f, distance),
                    Keyframe.ofFloat(0.9272727f, 0f),
                    Keyframe.ofFloat(1f, distance)
                )
            )
            // Plays once over 1100 ms; no repeat count is set.
            animator.duration = 1100
            animator.start()
        }
    }

    /**
     * vertical and reversed matter only when scrollGuide is false; the scroll branch hides both
     * arrow containers and leaves the center container's layout params untouched.
     */
    protected open fun configure(vertical: Boolean, reversed: Boolean, scrollGuide: Boolean) {
        val firstArrowContainer = ViewHelper.findView(this, R.id.first_guide_arrow_container)
        val secondArrowContainer = ViewHelper.findView(this, R.id.second_guide_arrow_container)
        val scrollArrowContainer = ViewHelper.findView(this, R.id.scroll_guide_arrow_container)
        val tapScreenContainer = ViewHelper.findView(this, R.id.center_container)
        if (scrollGuide) {
            firstArrowContainer.visibility = View.GONE
            secondArrowContainer.visibility = View.GONE
            scrollGuideShown = true
        } else {
            scrollArrowContainer.visibility = View.GONE
            val firstArrow = ViewHelper.findView(this, R.id.first_guide_arrow_text) as TextView
            val secondArrow = ViewHelper.findView(this, R.id.second_guide_arrow_text) as TextView
            val arrowLayoutParam: LinearLayout.LayoutParams
            // Vertical: children stack top to bottom, and the arrows and the center container each
            // get height 0 with weight 1, so three weighted siblings would each take a third of
            // the height.
            if (vertical) {
                orientation = VERTICAL
                arrowLayoutParam = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0,
                    1f
                )
                // The same params object is later given to both arrow containers, so the margins
                // and center gravity set below apply to the center container as well.
                tapScreenContainer.layoutParams = arrowLayoutParam
                // In portrait the up arrow sits above the first label and the down arrow below the
                // second; in landscape both arrows sit to the left of their labels.
                if (isPortrait) {
                    firstArrow.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        R.drawable.arrow_touchguide_top,
                        0,
                        0
                    )
                    secondArrow.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        R.drawable.arrow_touchguide_bottom
                    )
                } else {
                    firstArrow.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.arrow_touchguide_top,
                        0,
                        0,
                        0
                    )
                    secondArrow.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.arrow_touchguide_bottom,
                        0,
                        0,
                        0
                    )
                }
                // The first label reads previous and the second next; reversed has no effect in
                // the vertical layout.
                firstArrow.text = "이전"
                secondArrow.text = "다음"
            } else {
                // Horizontal: the center container has weight 1 and each arrow 0.5, a 1:2:1 split,
                // so 1080 px of free width shared by these three gives 270, 540 and 270.
                orientation = HORIZONTAL
                tapScreenContainer.layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1f
                )
                // The left and right arrow images sit above their labels in every horizontal case.
                firstArrow.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.arrow_touchguide_left,
                    0,
                    0
                )
                secondArrow.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    R.drawable.arrow_touchguide_right,
                    0,
                    0
                )
                // reversed swaps only the labels, not the images, so with reversed the left arrow
                // reads next.
                firstArrow.text = if (reversed) "다음" else "이전"
                secondArrow.text = if (reversed) "이전" else "다음"
                arrowLayoutParam = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0.5f
                )
            }
            // Every side of the arrow params gets the value ViewHelper.dpToPx returns for 12.
            val dist = ViewHelper.dpToPx(this, 12)
            arrowLayoutParam.setMargins(dist, dist, dist, dist)
            arrowLayoutParam.gravity = Gravity.CENTER
            // Both arrow containers share one params object, so a later change to it would affect
            // both.
            firstArrowContainer.layoutParams = arrowLayoutParam
            secondArrowContainer.layoutParams = arrowLayoutParam
        }
    }

    /**
     * Read on every access, so it reflects the configuration at the moment configure runs.
     */
    private val isPortrait: Boolean
        get() = context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    /**
     * With animation, removal waits for the exit animation's end callback; without it the view is
     * removed at once.
     */
    private fun dismiss(animation: Boolean) {
        // Does nothing when the view has no parent, for example after a tap has already removed
        // it.
        fun removeSelf() = (parent as ViewGroup?)?.removeView(this)
        if (animation) {
            // Clears any animation already set on this view before the exit animation starts.
            this.clearAnimation()
            // AnimationFactory receives 1f, 0f, 150, false and an AccelerateInterpolator; the view
            // is removed only from the end listener.
            this.startAnimation(
                AnimationFactory.createAnimation(
                    1f,
                    0f,
                    150,
                    false,
                    AccelerateInterpolator(),
                    object : AnimationEndListener() {
                        override fun onAnimationEnd(animation: Animation) {
                            removeSelf()
                        }
                    })
            )
        } else {
            removeSelf()
        }
    }
}
