/*
 * Describes one preview page: its image location and its declared size.
 */
package com.jalvinor.books.viewer.bridge.view

import android.net.Uri

data class PreviewImage(val uri: Uri, val width: Float, val height: Float) {
    override fun toString(): String = "RNPreviewImage(uri=$uri, width=$width, height=$height)"
}
