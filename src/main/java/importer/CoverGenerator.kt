package importer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import kotlin.math.max

/**
 * Makes the cover image of a book imported from a file: an image decoded no larger than the
 * stored cover size ([maxCoverWidth] x [maxCoverHeight] pixels, keeping its aspect ratio).
 */
object CoverGenerator {
    /** Largest stored cover, in pixels. */
    const val maxCoverWidth = 480f
    const val maxCoverHeight = 720f

    /** The image of [file] scaled down to fit the cover size, or null when it is no image. */
    @JvmStatic
    fun decode(file: File): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        // Decode at a power-of-two reduction first, then scale exactly to the cover box.
        var sampleSize = 1
        while (bounds.outWidth / (sampleSize * 2) >= maxCoverWidth && bounds.outHeight / (sampleSize * 2) >= maxCoverHeight) {
            sampleSize *= 2
        }
        val bitmap = BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sampleSize }) ?: return null
        val scale = max(bitmap.width / maxCoverWidth, bitmap.height / maxCoverHeight)
        if (scale <= 1f) return bitmap
        return Bitmap.createScaledBitmap(bitmap, (bitmap.width / scale).toInt(), (bitmap.height / scale).toInt(), true)
    }
}
