package importer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import app.util.CursorUtil
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.common.library.models.Book
import java.io.File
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
                ImageDecoder.decodeBitmap(source) { decoder, _, _ -> decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE }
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
            fetchImage(book.coverImageFile, remoteUri, receiver, context)
        )
    }

    fun deliverBitmap(deliver: ((Bitmap) -> Unit)?, uri: Uri?) {
        // A null receiver posts nothing. Otherwise the delivery runs on the main looper.
        deliver?.let { Handler(Looper.getMainLooper()).post { it(loadBitmap(uri)) } }
    }

    fun loadThumbnail(context: Context, book: Book, receiver: ((Bitmap) -> Unit)?) {
        val remoteUri = if (!book.isLocal) book.remoteThumbnailUri else null
        executor.execute(
            fetchImage(book.thumbnailImageFile, remoteUri, receiver, context)
        )
    }

    /**
     * Work that makes sure [destination] holds the image: an existing file is used as is, else the
     * image at [source] is fetched through Glide's cache and copied there. The file's image (the
     * placeholder cover when there is none) goes to [receiver] on the main thread. Blocks while
     * fetching, so it runs on [executor].
     */
    private fun fetchImage(destination: File, source: Uri?, receiver: ((Bitmap) -> Unit)?, context: Context) = Runnable {
        val uri = when {
            destination.exists() -> Uri.fromFile(destination)
            source == null -> null
            else -> runCatching {
                val cachedFile = Glide.with(context).downloadOnly().load(source).submit().get()
                destination.parentFile!!.mkdirs()
                cachedFile.copyTo(destination, overwrite = false)
                Uri.fromFile(destination)
            }.onFailure { FirebaseCrashlytics.getInstance().recordException(it) }.getOrNull()
        }
        val bitmap = loadBitmap(uri)
        receiver?.let { Handler(Looper.getMainLooper()).post { it(bitmap) } }
    }

    /** The same as [loadCover], under the names the library views and the reader use. */
    fun downloadCover(context: Context, book: Book, receiver: ((Bitmap) -> Unit)?) = loadCover(context, book, receiver)

    fun fetchCoverImage(context: Context, book: Book, receiver: ((Bitmap) -> Unit)?) = loadCover(context, book, receiver)

    /** The same as [loadBitmap]. */
    fun load(uri: Uri?): Bitmap = loadBitmap(uri)

    /** The thumbnail of a serial, from its own thumbnail address, saved as the book's thumbnail. */
    fun loadSerialThumbnail(context: Context, book: Book, receiver: ((Bitmap) -> Unit)?) {
        executor.execute(fetchImage(book.thumbnailImageFile, book.remoteThumbnailUri, receiver, context))
    }
}
