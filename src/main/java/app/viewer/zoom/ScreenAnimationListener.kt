/*
 * Reacts to view animations with behavior chosen by kind. Kinds 0 and 1 treat the container as a
 * TocItem, and any other kind treats it as a ScreenFragmentLayout. Kind 0 marks the item's
 * animation as finished, and kind 1 tears the item down once its animation ends. Other kinds call
 * the fragment's w with false at start and true at end, then run follow-up steps on the view's
 * parent and on the object from x().
 */
package app.viewer.zoom

import android.view.ViewGroup
import android.view.ViewParent
import android.view.animation.Animation
import com.swmansion.rnscreens.F_2
import com.swmansion.rnscreens.o_2
import screens.ScreenFragmentLayout

class ScreenAnimationListener(val container: ViewGroup, val kind: Int) :
    Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation?) {}

    override fun onAnimationStart(animation: Animation?) {
        when (this.kind) {
            0, 1 -> {}
            else -> (this.container as ScreenFragmentLayout).fragment.w(false)
        }
    }

    override fun onAnimationEnd(animation: Animation?) {
        when (this.kind) {
            0 -> {
                val tocItem: TocItem = container as TocItem
                tocItem.isAnimating = false
                tocItem.hasAnimationEnded = true
            }
            1 -> {
                val tocItem: TocItem = container as TocItem
                // Children are cleared before the item leaves parentLayout, and isAnimating is
                // reset before onRemoved runs, so that callback sees an item that is no longer
                // animating.
                tocItem.contentLayout.removeAllViews()
                tocItem.removeAllViews()
                tocItem.parentLayout.removeView(tocItem)
                tocItem.isAnimating = false
                tocItem.onRemoved()
            }
            else -> {
                val fragment = (container as ScreenFragmentLayout).fragment
                fragment.w(true)
                val parent: ViewParent? = fragment.view?.parent
                if (parent is F_2) {
                    if (!parent.m) {
                        parent.j()
                    }
                }
                val transition: o_2 = fragment.x()
                // The flag is cleared before o_2.a runs, so a repeated end callback does not pass
                // the same object twice.
                if (transition.l) {
                    transition.l = false
                    o_2.a(transition)
                }
            }
        }
    }
}
