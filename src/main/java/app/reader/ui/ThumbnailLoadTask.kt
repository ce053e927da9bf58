package app.reader.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import app.notes.ReadingNoteThumbnailSource
import app.storage.BitmapDataSource
import app.storage.EncodedPage
import com.jalvinor.books.viewer.common.util.BackgroundTask
import com.jalvinor.books.viewer.reader.readingnote.ReadingNoteItem
import com.jalvinor.books.viewer.reader.view.ReadingNoteThumbnailView
import com.th3rdwave.safeareacontext.g_2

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
    val thumbnailSource = view.getProvider() as ReadingNoteThumbnailSource
    val page = item.page
    val dataSource = thumbnailSource.dataSource as BitmapDataSource
    var bitmap: Bitmap? = dataSource.thumbnailCache.get(page)
    if (bitmap == null) {
      // A missing page yields null, which is neither cached nor shown.
      val encodedPage = dataSource.pages.find(page, false)
      if (encodedPage != null) {
        val pageSize = encodedPage.pageSize
        val sampleSize = g_2.G(
          pageSize.width.toInt(),
          pageSize.height.toInt(),
          thumbnailMaxWidth,
          thumbnailMaxHeight
        )
        val options = BitmapFactory.Options()
        // inSampleSize shrinks the decode by that factor per side, cutting memory for large pages.
        options.inSampleSize = sampleSize
        // Decodes are serialized on the shared EncodedPage lock so only one page decodes at a
        // time.
        val decoded: Bitmap = synchronized(EncodedPage.DECODE_LOCK) {
          BitmapFactory.decodeByteArray(encodedPage.bytes, 0, encodedPage.length, options)
        }
        bitmap = decoded
      } else {
        bitmap = null
      }
      if (bitmap != null) {
        dataSource.thumbnailCache.put(page, bitmap)
      }
    }
    return bitmap
  }

  override fun onPostExecute(result: Bitmap?) {
    if (result != null) {
      val currentItem = view.getData()
      // The view may have been recycled for another note while decoding, so the bitmap is applied
      // only if the view still holds this item.
      if (item === currentItem) {
        view.setImageBitmap(result)
        view.scaleType = ImageView.ScaleType.FIT_CENTER
      }
    }
  }
}
