/*
 * Adapts a bitmap callback into a launch on the main dispatcher with the view and bitmap.
 */
package com.jalvinor.books.viewer.bridge.view

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ReloadOnLoadCallback(val view: PreviewImageView) : (Bitmap) -> Unit {
    override fun invoke(p1: Bitmap) {
        // Each call starts its own scope, so the callback may be invoked from any thread.
        CoroutineScope(Dispatchers.Main).launch(block = RNPreviewImageViewReloadIfNeededClosure1x1(view, p1))
    }
}
