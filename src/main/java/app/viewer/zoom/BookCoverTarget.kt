/*
 * Glide Target that draws a loaded bitmap into a BookCoverView, keeping the Glide request on the
 * view itself. While loading, the view shows a generated fallback cover labelled with the book id.
 * On success the bitmap replaces that cover and the label is cleared. The label also tells
 * onLoadFailed whether the fallback is already on screen.
 */
package app.viewer.zoom

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.SizeReadyCallback
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.jalvinor.books.viewer.common.view.BookCoverView

class BookCoverTarget(private val coverView: BookCoverView) : Target<Bitmap> {
    /**
     * The request lives on the view, so Glide can find it again through the view.
     */
    override fun getRequest(): Request? = coverView.request

    override fun setRequest(request: Request?) {
        coverView.request = request
    }

    override fun onStart() {}
    override fun onStop() {}

    override fun onDestroy() {
    }

    // The original size of the image is loaded (Target.SIZE_ORIGINAL).
    override fun getSize(cb: SizeReadyCallback) {
        cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
    }

    override fun onLoadStarted(placeholder: Drawable?) {
        coverView.placeholder = coverView.createFallbackCover()
        // updateCoverSize is called after every placeholder change so the size follows the new
        // drawable.
        coverView.updateCoverSize()
        coverView.label = coverView.bookId
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val cover = BitmapDrawable(coverView.resources, resource)
        coverView.placeholder = cover
        coverView.updateCoverSize()
        // Clearing the label marks that the fallback is gone, so a later failure will draw a
        // fallback again.
        coverView.label = null
    }

    override fun onLoadFailed(fallback: Drawable?) {
        // 로딩 시작 시 이미 기본 표지를 표시했으면 다시 덮어쓰지 않는다.
        if (coverView.label == coverView.bookId) return
        // The fallback that Glide supplies is preferred, and a generated cover is used when it is
        // null.
        coverView.placeholder = fallback ?: coverView.createFallbackCover()
        coverView.updateCoverSize()
    }

    override fun onLoadCleared(placeholder: Drawable?) {}

    override fun removeCallback(cb: SizeReadyCallback) {
    }
}
