/*
 * Forwards each frame of a ValueAnimator to one kind of target, picking the behavior from the
 * integer what fixed at construction. The animator's animated value is cast to Float for the alpha
 * cases and to Int for the color and width cases. A target or value of the wrong type throws
 * ClassCastException on the first frame.
 */
package app.animation

import overlay.FadingOverlayPanel

import android.animation.ValueAnimator
import android.app.Activity

import com.airbnb.lottie.LottieDrawable
import com.pspdfkit.internal.ui.inspector.ColorPreviewView
import com.pspdfkit.ui.toolbar.ToolbarCoordinatorLayout
import com.jalvinor.books.viewer.reader.view.UnderlineTabIndicator

import dialogs.FadingDialog
import drawables.FadeDrawable
import fading.FadeAnimation

class AnimationUpdateListener(
    @JvmField val target: Any,
    @JvmField val what: Int,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (what) {
            0 -> ColorPreviewView.c(target as ColorPreviewView, animation)
            1 -> (target as FadingOverlayPanel)
                .panelView
                .setAlpha(animation.animatedValue as Float)

            2 -> (target as FadeAnimation)
                .view
                .setAlpha(animation.animatedValue as Float)

            // The drawable redraws at the animator's new progress.
            3 -> (target as LottieDrawable).invalidateSelf()

            4 -> (target as Activity).window.statusBarColor = animation.animatedValue as Int
            5 -> ToolbarCoordinatorLayout.a(
                target as ToolbarCoordinatorLayout, animation
            )
            6 -> {
                val width = animation.animatedValue as Int
                (target as UnderlineTabIndicator)
                    .apply {
                        // Reassigning the mutated layoutParams back to the view makes it request a
                        // new layout; changing width on the existing object alone would not
                        // trigger one.
                        layoutParams = layoutParams
                            .apply { this.width = width }
                    }
            }

            7 -> (target as FadeDrawable).apply {
                val alpha = animation.animatedValue as Float
                // Paint alpha runs 0..255, so a progress of 0.5 becomes 127, since 127.5 is
                // truncated by toInt.
                paint.alpha = (alpha * 255).toInt()
                fadeProgress = alpha
            }

            else -> {
                val alpha = animation.animatedValue as Float
                (target as FadingDialog).apply {
                    // Frames that arrive while the dialog is not showing are dropped, and its
                    // alpha is left unchanged.
                    if (isShowing()) {
                        binding.root.alpha = alpha
                    }
                }
            }
        }
    }
}
