/*
 * When the animation ends, runs the base listener's handler first, then
 * ReaderMagnifyView.finishAnimation with the view and the index fixed at construction.
 */
package app.reader.ui

import android.view.animation.Animation
import animation.SimpleAnimationListener
import com.jalvinor.books.viewer.reader.view.ReaderMagnifyView

internal class MagnifyAnimationListener(
    private val view: ReaderMagnifyView,
    private val index: Int,
) : SimpleAnimationListener() {
    override fun onAnimationEnd(animation: Animation) {
        super.onAnimationEnd(animation)
        ReaderMagnifyView.finishAnimation(view, index)
    }
}
