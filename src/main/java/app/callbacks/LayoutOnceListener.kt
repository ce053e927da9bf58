/*
 * Reacts to the first global layout of a view. Kind 0 scrolls a table-of-contents list to the
 * given position, and every other kind slides the view down into place. Both branches remove the
 * listener before doing any work, so later layout passes, including those the scroll or the
 * animation triggers, do not run it again.
 */
package app.callbacks

import android.animation.TimeInterpolator
import android.provider.Settings
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.widget.ListView
import com.jalvinor.books.viewer.main.activity.BaseActivity
import com.jalvinor.books.viewer.reader.activity.DeferredAction

// Runs once after the next layout pass, then unregisters itself
class LayoutOnceListener(
    private val view: View,
    private val owner: Any,
    private val offset: Int,
    private val kind: Int,
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        when (kind) {
            0 -> {
                val listView = view as ListView
                listView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val outerRef = owner as TocListFragment
                outerRef.scrollToPosition(offset)
            }
            else -> {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val activity = owner as BaseActivity
                // Reads the system animator duration scale. If the setting is absent, the 0.0
                // default places the view without animating, the same as when animations are
                // turned off.
                val animatorDuration = Settings.Global.getFloat(
                    activity.contentResolver,
                    "animator_duration_scale",
                    0.0f,
                )
                if (animatorDuration > 0.0f) {
                    // Starting at y = -offset and translating by +offset ends at y = 0, matching
                    // the non-animated branch. For offset 120 the view moves from -120 to 0 over
                    // 250 ms on a decelerating curve.
                    view.y = (-offset).toFloat()
                    view.animate()
                        .translationYBy(offset.toFloat())
                        .setInterpolator(
                            AnimationUtils.loadInterpolator(
                                activity,
                                android.R.interpolator.decelerate_cubic,
                            ) as TimeInterpolator,
                        )
                        .setDuration(250)
                        .withEndAction(DeferredAction(view, 0))
                        .start()
                } else {
                    view.y = 0.0f
                }
            }
        }
    }
}
