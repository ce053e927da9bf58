package ui

import android.view.View
import co.vellezo.offerwall.ui.RetryListener

class RetryClickListener(private val retryListener: RetryListener, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // kind 0 comes from the Ridi offerwall error view, any other from the default error view
        when (kind) {
            // Both branches call the same method, so kind currently changes nothing.
            0 -> retryListener.onEvent()
            else -> retryListener.onEvent()
        }
    }
}
