package app.reader.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import app.storage.BitmapDataSource
import com.jalvinor.books.viewer.reader.readingnote.ReadingNoteListener
import com.jalvinor.books.viewer.common.util.BackgroundTask
import com.jalvinor.books.viewer.reader.readingnote.ReadingNoteItem
import com.jalvinor.books.viewer.reader.view.ReadingNoteThumbnailView

/**
 * @param view               The view which the thumbnail is assigned
 * @param item               The target note item
 * @param thumbnailMaxWidth  thumbnail target width
 * @param thumbnailMaxHeight thumbnail target height
 */
class ThumbnailLoadTask(
  private val view: ReadingNoteThumbnailView,
  private val item: ReadingNoteItem,
  private val thumbnailMaxWidth: Int,
  private val thumbnailMaxHeight: Int
) : com.jalvinor.books.viewer.common.util.BackgroundTask<Void?, Long?, Bitmap?>() {

  /**
   * Uses the cached thumbnail when present; otherwise decodes the page downsampled to roughly the
   * target size and caches it.
   */
  override fun doInBackground(vararg params: Void?): Bitmap? {
    val thumbnailSource = view.provider as ReadingNoteListener
    val page = item.page()
    val dataSource = thumbnailSource.dataSource
    val cache = thumbnailSource.thumbnailCache
    var bitmap: Bitmap? = cache.get(page) as Bitmap?
    if (bitmap == null) {
      // A missing page yields null, which is neither cached nor shown.
      val encodedPage = dataSource.loadPage(page, false)
      if (encodedPage != null) {
        val pageSize = encodedPage.getSize()
        val options = BitmapFactory.Options()
        // inSampleSize shrinks the decode by that factor per side, cutting memory for large pages.
        options.inSampleSize = sampleSizeFor(
          pageSize.width.toInt(),
          pageSize.height.toInt(),
          thumbnailMaxWidth,
          thumbnailMaxHeight
        )
        // Decodes are serialized on the shared page lock so only one page decodes at a time.
        bitmap = synchronized(BitmapDataSource.decodeLock) {
          BitmapFactory.decodeByteArray(encodedPage.rawData, 0, encodedPage.rawDataLength, options)
        }
      }
      if (bitmap != null) {
        cache.put(page, bitmap)
      }
    }
    return bitmap
  }

  /**
   * The largest power of two by which the page can be shrunk while staying at least as large as
   * the target: a 2000x3000 page for a 400x600 target gives 4.
   */
  private fun sampleSizeFor(width: Int, height: Int, targetWidth: Int, targetHeight: Int): Int {
    var sampleSize = 1
    while (width / (sampleSize * 2) >= targetWidth && height / (sampleSize * 2) >= targetHeight) {
      sampleSize *= 2
    }
    return sampleSize
  }

  override fun onPostExecute(result: Bitmap?) {
    if (result != null) {
      val currentItem = view.noteData
      // The view may have been recycled for another note while decoding, so the bitmap is applied
      // only if the view still holds this item.
      if (item === currentItem) {
        view.setImageBitmap(result)
        view.scaleType = ImageView.ScaleType.FIT_CENTER
      }
    }
  }
}
