package importer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.dispatch3.DispatchRunnable
import app.util.CursorUtil
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.util.SearchTextRunnable
import com.jalvinor.books.viewer.reader.bom.BomTaskRunner
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ExecutorHolder {
    /**
     * With a single thread, cover and thumbnail loads run one at a time in submission order.
     */
    @JvmField
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun loadBitmap(uri: Uri?): Bitmap {
        val bitmap = try {
            if (uri != null && uri.scheme == "file") {
                val source = ImageDecoder.createSource(ViewerUtils.getInstance().contentResolver, uri)
                ImageDecoder.decodeBitmap(source, SearchTextRunnable())
            } else null
        } catch (e: IOException) {
            CursorUtil.logException(e, ExecutorHolder::class.java)
            FirebaseCrashlytics.getInstance().recordException(e)
            null
        }

        // Only local files are decoded here; everything else gets the placeholder cover
        return bitmap ?: BitmapFactory.decodeResource(
            ViewerUtils.getInstance().resources,
            R.drawable.default_cover_image
        )
    }

    fun loadCover(context: Context, book: Book, receiver: ((Bitmap) -> Unit)?) {
        // Local books never pass a remote URI.
        val remoteUri = if (!book.isLocal) book.remoteCoverUri else null
        executor.execute(
            DispatchRunnable(book.coverImageFile, remoteUri, receiver, context, 12)
        )
    }

    fun deliverBitmap(deliver: ((Bitmap) -> Unit)?, uri: Uri?) {
        // A null receiver posts nothing. Otherwise the delivery runs on the main looper.
        deliver?.let { Handler(Looper.getMainLooper()).post(BomTaskRunner(16, it, uri)) }
    }

    fun loadThumbnail(context: Context, book: Book, receiver: ((Bitmap) -> Unit)?) {
        val remoteUri = if (!book.isLocal) book.remoteThumbnailUri else null
        executor.execute(
            DispatchRunnable(book.thumbnailImageFile, remoteUri, receiver, context, 12)
        )
    }

}
