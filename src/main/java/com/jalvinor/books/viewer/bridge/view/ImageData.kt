/*
 * Holds decoded bitmap tiles, indexed by column then row, with full size.
 */
package com.jalvinor.books.viewer.bridge.view

import android.graphics.Bitmap

data class ImageData(
    val patches: Array<Array<Bitmap?>>,
    val width: Int,
    val height: Int,
)
