package com.jalvinor.books.viewer.reader

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.jalvinor.books.viewer.common.util.ViewMetrics

object ViewInsetsUtils {
    /**
     * The insets of the system bars and the display cutout on the view's window, in dp; null
     * while the view has no window.
     */
    fun getInsets(view: View): ViewMetrics? {
        val windowInsets = ViewCompat.getRootWindowInsets(view) ?: return null
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
        val density = view.resources.displayMetrics.density
        return ViewMetrics(insets.top / density, insets.right / density, insets.bottom / density, insets.left / density)
    }
}
