package fading

import android.view.View

/** A fade animation of one view. */
interface FadeAnimation {
    val view: View
}
