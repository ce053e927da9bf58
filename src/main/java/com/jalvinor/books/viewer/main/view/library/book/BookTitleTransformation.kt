/*
 * Draws a book's title over a copy of its cover bitmap as a Glide transformation, offsetting the
 * canvas by the padding and leaving line layout to the injected drawTitleText callback. Glide
 * caching goes by updateDiskCacheKey, equals and hashCode, and all three depend on bookTitle
 * alone.
 */
package com.jalvinor.books.viewer.main.view.library.book

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.TextPaint
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import java.security.MessageDigest
import kotlin.math.roundToInt

class BookTitleTransformation(
        val bookTitle: String,
        val paint: TextPaint,
        val drawTitleText: (Canvas, String, TextPaint, Int, Int) -> Unit
) : Transformation<Bitmap> {
    override fun transform(context: Context, resource: Resource<Bitmap>, outWidth: Int, outHeight: Int): Resource<Bitmap> {
        val bitmap = resource.get()
        // Counts the lines that fit in 70% of the height at 1.2 times the text size: height 1000
        // and textSize 40 give 700 / 48 = 14.58, truncated to 14.
        val titleMaxLines = ((bitmap.height * 0.7f).roundToInt() / (paint.textSize * 1.2f)).toInt()
        val transformedBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config ?: Bitmap.Config.ARGB_8888)
        // Centers a text box 80% as wide as the cover: width 500 leaves 50 px on each side for a
        // 400 px box, and height 1000 moves the text down 60 px.
        val paddingHorizontal = bitmap.width * (1 - 0.8f) / 2
        val paddingVertical = bitmap.height * 0.06f
        val canvas = Canvas(transformedBitmap)

        canvas.apply {
            drawBitmap(bitmap, 0f, 0f, null)
            translate(paddingHorizontal, paddingVertical)
        }
        drawTitleText.invoke(canvas, bookTitle, paint, (bitmap.width * 0.8f).roundToInt(), titleMaxLines)

        return BitmapResource.obtain(transformedBitmap, Glide.get(context).bitmapPool)!!
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(bookTitle.toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean {
        return if (other is BookTitleTransformation) {
            bookTitle == other.bookTitle
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return (BookTitleTransformation::class.java.simpleName + bookTitle).hashCode()
    }
}
