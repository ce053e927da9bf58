/*
 * Sets the ImageView's bitmap from a shared reference that is read when run() executes, not when
 * the runnable is posted; both kind values do the same.
 */
package co.vellezo.offerwall.utils

import android.graphics.Bitmap
import android.widget.ImageView
import kotlin.jvm.internal.Ref

class BitmapImageRunnable(private val view: ImageView, private val bitmapRef: Ref.ObjectRef<Bitmap?>, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> view.setImageBitmap(bitmapRef.element)
            else -> view.setImageBitmap(bitmapRef.element)
        }
    }
}
