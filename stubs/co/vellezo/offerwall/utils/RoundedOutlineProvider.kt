// Stand-in for the offerwall SDK (not served): clips a view to a rectangle with rounded corners of the given radius in pixels.
package co.vellezo.offerwall.utils

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class RoundedOutlineProvider(private val radius: Float) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
