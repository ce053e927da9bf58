/*
 * Stand-in for glide-transformations (jp.wasabeef, not served): its bitmap transformation base, the
 * grayscale transformation (b_2) and the colour overlay (c_2), under the decompiled names that the
 * library's cover view uses. They run on Glide's own BitmapTransformation.
 */
package x9

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

typealias a_2 = BitmapTransformation

/** Draws [toTransform] through [paint] into a bitmap of the same size taken from the pool. */
private fun redraw(pool: BitmapPool, toTransform: Bitmap, paint: Paint): Bitmap {
    val bitmap = pool.get(toTransform.width, toTransform.height, toTransform.config ?: Bitmap.Config.ARGB_8888)
    bitmap.density = toTransform.density
    Canvas(bitmap).drawBitmap(toTransform, 0f, 0f, paint)
    return bitmap
}

/** Turns the cover grey. */
class b_2 : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        redraw(pool, toTransform, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
        })

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?) = other is b_2

    override fun hashCode() = ID.hashCode()

    private companion object {
        const val ID = "x9.b_2.grayscale"
    }
}

/** Lays [color] over the cover's opaque pixels. */
class c_2(private val color: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        redraw(pool, toTransform, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        })

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("$ID$color".toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?) = other is c_2 && other.color == color

    override fun hashCode() = ID.hashCode() + color * 10

    private companion object {
        const val ID = "x9.c_2.colorFilter"
    }
}
