/*
 * Layout listener that sets a thumbnail ImageView's height to 13/12 of its width on every global
 * layout pass. The constructor's type chooses how target is read: 0 expects a Ref.ObjectRef
 * holding the root view, 1 a View, and anything else a ViewGroup. Every branch then finds
 * iv_thumbnail inside it and resizes it the same way.
 */
package app.offerwall

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import co.vellezo.offerwall.R
import kotlin.jvm.internal.Ref

class ThumbnailHeightListener(val target: Any, val type: Int) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        when (type) {
            0 -> {
                val ref = target as Ref.ObjectRef<*>
                try {
                    val thumbnail = (ref.element as View).findViewById<ImageView>(R.id.iv_thumbnail)

                    // Integer division runs first: a width of 240 gives 240 / 12 * 13 = 260, while
                    // a width of 100 gives 8 * 13 = 104 rather than 108. A width of 0 before
                    // measuring gives 0.
                    val height = thumbnail.width / 12 * 13
                    // Reassigning layoutParams is what requests a new layout pass with the
                    // changed height; that pass runs this listener again, so an unchanged height
                    // is left as it is, or every pass would ask for another.
                    if (thumbnail.layoutParams.height != height) {
                        thumbnail.layoutParams = thumbnail.layoutParams.apply { this.height = height }
                    }
                } catch (e: Exception) {
                    // A missing iv_thumbnail makes thumbnail null, so reading its width throws;
                    // the exception is printed and the layout pass goes on.
                    e.printStackTrace()
                }
            }
            1 -> {
                val itemView = target as View
                itemView.let {
                    try {
                        val thumbnail = itemView.findViewById<ImageView>(R.id.iv_thumbnail)

                        val height = thumbnail.width / 12 * 13
                        // As in branch 0, the height is only reassigned when it differs, so the
                        // layout pass it triggers ends the cycle.
                        if (thumbnail.layoutParams.height != height) {
                            thumbnail.layoutParams = thumbnail.layoutParams.apply { this.height = height }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            else -> {
                val itemView = target as ViewGroup
                itemView.let {
                    try {
                        val thumbnail = itemView.findViewById<ImageView>(R.id.iv_thumbnail)

                        val height = thumbnail.width / 12 * 13
                        if (thumbnail.layoutParams.height != height) {
                            thumbnail.layoutParams = thumbnail.layoutParams.apply { this.height = height }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
