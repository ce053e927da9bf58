/*
 * Holds one page image as encoded bytes and decodes it on demand into a bitmap of the requested
 * content size. In tiling mode only the visible region is decoded through a BitmapRegionDecoder,
 * otherwise the whole image is decoded. Either result is then scaled to exactly contentWidth by
 * contentHeight. Every decode, across all instances, is serialized on one shared lock, and any
 * exception is logged and turns into a null result.
 */
package app.storage

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.ColorSpace
import android.graphics.Rect
import android.os.Build
import com.jalvinor.books.viewer.reader.pagecontent.PageContent
import com.jalvinor.books.viewer.reader.pagecontent.LinkInfo
import com.jalvinor.books.viewer.reader.pagecontent.PageSize2
import logging.CursorUtil

class BitmapDataSource(
    private val size: PageSize2,
    val rawData: ByteArray
) : PageContent {
    override fun getSize(): PageSize2 = size

    override fun getLinkList(): List<LinkInfo> = emptyList()

    val rawDataLength = rawData.size

    override fun render(
        contentWidth: Int,
        contentHeight: Int,
        scrollX: Int,
        scrollY: Int,
        bitmapWidth: Int,
        bitmapHeight: Int,
        tiling: Boolean
    ): Bitmap? {
        try {
            val options = BitmapFactory.Options().apply {
                // Above API 28 the decode targets sRGB, and inScaled false keeps density scaling
                // from resizing the decoded image.
                if (Build.VERSION.SDK_INT > 28) {
                    inPreferredColorSpace = ColorSpace.get(ColorSpace.Named.SRGB)
                }
                inScaled = false
            }

            var bitmap: Bitmap?
            if (tiling) {
                // The factors map bitmap-space scroll and size back to image pixels: a
                // 2000-pixel-wide image in a 1000-pixel bitmap gives 2.0, so scrollX -300 becomes
                // x 600.
                val scaleFactorWidth = size.width / bitmapWidth.toFloat()
                val scaleFactorHeight = size.height / bitmapHeight.toFloat()
                val x = (-scrollX * scaleFactorWidth).toInt()
                val y = (-scrollY * scaleFactorHeight).toInt()
                val area = Rect(
                    x,
                    y,
                    x + (contentWidth * scaleFactorWidth).toInt(),
                    y + (contentHeight * scaleFactorHeight).toInt()
                )
                // A decoder is created for each call and recycled right after its one region is
                // decoded, all while the lock is held.
                synchronized(decodeLock) {
                    val regionDecoder = if (Build.VERSION.SDK_INT >= 31)
                        BitmapRegionDecoder.newInstance(rawData, 0, rawDataLength)
                    else
                        BitmapRegionDecoder.newInstance(rawData, 0, rawDataLength, true)

                    bitmap = regionDecoder!!.decodeRegion(area, options)
                    regionDecoder.recycle()
                }
            } else {
                synchronized(decodeLock) {
                    bitmap = BitmapFactory.decodeByteArray(rawData, 0, rawDataLength, options)
                }
            }

            // A result of any other size is replaced by a filtered scaled copy, and the unscaled
            // bitmap is recycled.
            if (bitmap != null && (bitmap!!.width != contentWidth || bitmap!!.height != contentHeight)) {
                val scaled = Bitmap.createScaledBitmap(bitmap!!, contentWidth, contentHeight, true)
                bitmap?.recycle()
                bitmap = scaled
            }
            return bitmap
        } catch (e: Exception) {
            CursorUtil.logError(BitmapDataSource::class.java, "bitmap decoding error", e)
        }
        return null
    }

    companion object {
        /** Held while a page image is decoded, so one page decodes at a time. */
        @JvmField
        val decodeLock = Any()
    }
}
