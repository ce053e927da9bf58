package app.library.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/** Ends a fade of [snackBar]: when [shouldDismiss] (a fade-out) the snack bar is dismissed. */
class FadeOutListener(private val shouldDismiss: Boolean, private val snackBar: RidiSnackBar) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (shouldDismiss) snackBar.dismiss()
    }
}
