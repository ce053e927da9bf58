/*
 * Routes an animator's start, end and cancel callbacks to one of many unrelated targets, using the
 * integer given at construction to pick both the cast and the action. One instance serves one
 * owner, so each branch casts target to the type its kind implies; a mismatched pair fails with a
 * ClassCastException when the callback fires. Most end branches clear an animator reference stored
 * on the target or return it to a resting state. The start branches for kinds 7, 10 and 11 set up
 * state before the animation runs. Kinds without a cancel branch use the adapter's empty default,
 * so for them only the end callback does work.
 */
package app.parcel

import H4.TapTracker
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import androidx.appcompat.widget.ActionBarOverlayLayout
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.transformation.ExpandableTransformationBehavior
import com.google.common.reflect.x
import com.jalvinor.books.viewer.reader.epub.EPubReaderActivity
import f1.TocItem
import g1.AnimatedTintDrawable
import java.lang.ref.Reference
import java.util.ArrayList
import o4.TintListener
import v4.AnimatedIndicator
import w4.SlideController

// Shared animator listener; [kind] selects what is done to [target]
class AnimationEndListener(val target: Any?, val kind: Int) : AnimatorListenerAdapter() {
    /**
     * The Animator framework follows a cancel with an end callback, so the kind 3 cleanup here
     * runs again in onAnimationEnd; repeating the assignments leaves the same values.
     */
    override fun onAnimationCancel(animator: Animator) {
        when (kind) {
            3 -> {
                val layout = target as ActionBarOverlayLayout
                layout.w = null
                layout.j = false
                return
            }

            // Kind 10 forwards start, cancel and end to three separate methods on its target,
            // passing the animator only at start.
            10 -> {
                (target as org.bson.b_2).d()
            }

            else -> return super.onAnimationCancel(animator)
        }
    }

    /**
     * Any kind not listed, including negatives and values above 11, falls to the else branch and
     * is treated as a SlideController.
     */
    override fun onAnimationEnd(animator: Animator) {
        when (kind) {
            0 -> {
                val behavior = target as SideSheetBehavior<*>
                behavior.n(5)
                // The view is held through a Reference that may be unset or already cleared, so
                // both cases are checked before requesting layout.
                val reference: Reference<*>? = behavior.a0
                if (reference != null && reference.get() != null) {
                    (behavior.a0.get() as View).requestLayout()
                }
            }

            1 -> {
                val tracker = target as TapTracker
                // prepare() runs before the tracker's animator is started, so the end of this
                // animation starts the next run.
                tracker.prepare()
                tracker.animator.start()
            }

            2 -> {
                (target as ExpandableTransformationBehavior).M = null
            }

            3 -> {
                val layout = target as ActionBarOverlayLayout
                layout.w = null
                layout.j = false
            }

            4 -> {
                val holder = target as x
                // The stored animator is cleared only if it is the one that just ended; a newer
                // animator assigned in the meantime stays in place.
                if ((holder.c as ValueAnimator?) === animator) {
                    holder.c = null
                }
            }

            5 -> {
                (target as EPubReaderActivity).currentAnimator = null
            }

            6 -> {
                (target as TocItem).finishAnimation()
                // The listener removes itself, so a reused animator won't call finishAnimation
                // again on later runs.
                animator.removeListener(this)
            }

            7 -> {
                val drawable = target as AnimatedTintDrawable
                // The loop walks a snapshot, so changes to drawable.listeners during it don't
                // affect this pass; each non-null tint list is applied in turn, so the last
                // listener that has one wins.
                val list = ArrayList(drawable.listeners)
                val size = list.size
                for (i in 0 until size) {
                    val tintList = (list[i] as TintListener).state.tintList
                    if (tintList != null) {
                        drawable.setTintList(tintList)
                    }
                }
            }

            8 -> {
                (target as HideBottomViewOnScrollBehavior<*>).S = null
            }

            9 -> {
                val behavior = target as BottomSheetBehavior<*>
                // Kind 9 mirrors kind 0 for a bottom sheet: it passes the same value 5 and
                // relayouts the referenced view if it is still alive.
                behavior.E(5)
                val reference: Reference<*>? = behavior.F0
                if (reference != null && reference.get() != null) {
                    (behavior.F0.get() as View).requestLayout()
                }
            }

            10 -> {
                (target as org.bson.b_2).e()
            }

            11 -> {
                val indicator = target as AnimatedIndicator
                // Undoes what onAnimationStart set for kind 11, which was state 2 and the running
                // animator.
                indicator.state = 0
                indicator.animator = null
            }

            else -> {
                val controller = target as SlideController
                // Both translation and progress return to zero, putting the view back at its rest
                // position.
                controller.view.setTranslationY(0.0F)
                controller.setProgress(0.0F)
            }
        }
    }

    /**
     * Kinds other than 7, 10 and 11 use the adapter's empty start.
     */
    override fun onAnimationStart(animator: Animator) {
        when (kind) {
            7 -> {
                val drawable = target as AnimatedTintDrawable
                val list = ArrayList(drawable.listeners)
                val size = list.size
                for (i in 0 until size) {
                    val state = (list[i] as TintListener).state
                    val tintList = state.tintList
                    if (tintList != null) {
                        // At start the drawable gets one color resolved for the listener's
                        // drawable state, falling back to the list's default color; at end the
                        // whole tint list is applied instead.
                        drawable.setTint(tintList.getColorForState(state.drawableState, tintList.getDefaultColor()))
                    }
                }
            }

            10 -> {
                (target as org.bson.b_2).f(animator)
            }

            11 -> {
                val indicator = target as AnimatedIndicator
                // The state listener is told about state 0 before state is set to 2 and the
                // animator recorded.
                indicator.stateListener.onStateChanged(0, false)
                indicator.state = 2
                indicator.animator = animator
            }

            else -> super.onAnimationStart(animator)
        }
    }
}
