/*
 * A coroutine block that shows a loaded bitmap in a PreviewImageView and then marks the view
 * LOADED.
 */
package com.jalvinor.books.viewer.bridge.view

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope

internal class RNPreviewImageViewReloadIfNeededClosure1x1(
        private val view: PreviewImageView,
        private val bitmap: Bitmap
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        view.imageView.setImageBitmap(bitmap)
        view.setState(PreviewImageView.State.LOADED)
    }
}
