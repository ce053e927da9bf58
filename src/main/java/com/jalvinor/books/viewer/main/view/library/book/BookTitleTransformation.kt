package com.jalvinor.books.viewer.main.view.library.book

import F9.p_2
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.TextPaint
import com.bumptech.glide.load.engine.y
import com.th3rdwave.safeareacontext.g_2
import o2.d_2
import o2.k_2
import java.security.MessageDigest

/**
 * Draws the book title over a cover bitmap; cache identity depends only on the title.
 */
class BookTitleTransformation(
        val bookTitle: String,
        val paint: TextPaint,
        val drawTitleText: p_2
) : k_2 {
    override fun a(context: Context, resource: y, outWidth: Int, outHeight: Int): y {
        val bitmap = resource.get() as Bitmap
        // Line count fits 70% of the height at 1.2x text size: height 1000 and text size 40 give
        // 700 / 48 = 14 lines.
        val titleMaxLines = (H9.c_2.b(bitmap.height * 0.7f) / (paint.textSize * 1.2f)).toInt()
        val transformedBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, g_2.S(bitmap))
        // Title area is 80% of the width, centered, so each side gets 10%; the top gets 6% of the
        // height.
        val paddingHorizontal = bitmap.width * (1 - 0.8f) / 2
        val paddingVertical = bitmap.height * 0.06f
        val canvas = Canvas(transformedBitmap)

        canvas.apply {
            drawBitmap(bitmap, 0f, 0f, null)
            translate(paddingHorizontal, paddingVertical)
        }
        drawTitleText.invoke(canvas, bookTitle, paint, H9.c_2.b(bitmap.width * 0.8f), titleMaxLines)

        return com.bumptech.glide.load.resource.bitmap.d_2.b(transformedBitmap, com.bumptech.glide.b_2.b(context).b)!!
    }

    override fun b(messageDigest: MessageDigest) {
        // Cache key uses the title only, matching equals and hashCode; paint differences do not
        // produce new keys.
        messageDigest.update(bookTitle.toByteArray(d_2.a_4))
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
