/*
 * Shows the placeholder drawable in an ImageView; ImageLoader posts it to the main thread when the
 * URL is null or empty.
 */
package co.vellezo.offerwall.utils

import android.widget.ImageView
import co.vellezo.offerwall.R

class PlaceholderImageRunnable(private val view: ImageView) : Runnable {
    override fun run() {
        view.setImageResource(R.drawable.vellezo_ofw_ic_placeholder_image)
    }
}
