/*
 * Loads images from URLs into ImageViews with an in-memory LRU cache shared by all callers. A null
 * or empty URL posts the placeholder, and a cache hit posts the cached bitmap to the main thread.
 * Otherwise the view is cleared and the bitmap is downloaded through OkHttp wrapped by Firebase
 * performance monitoring. The decoded bitmap is cached and posted only if the view's tag still
 * holds the same URL.
 */
package co.vellezo.offerwall.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.widget.ImageView
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.io.IOException
import kotlin.jvm.internal.Ref
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

object ImageLoader {
    /**
     * Heap limit in KiB, matching sizeOf, which also counts KiB. A 256 MiB heap gives 262144 KiB
     * and a 32768 KiB cache at one eighth.
     */
    private val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
    val cache: LruCache<String, Bitmap>

    fun loadImage(imageView: ImageView, imageUrl: String?) = loadImageFromUrl(imageView, imageUrl)

    fun loadImageFromUrl(imageView: ImageView, imageUrl: String?) {
        // The tag records the newest URL requested for this view. onResponse compares against it
        // to drop results for URLs the view no longer shows.
        imageView.tag = imageUrl
        if (imageUrl.isNullOrEmpty()) {
            Handler(Looper.getMainLooper()).post(PlaceholderImageRunnable(imageView))
            return
        }

        val bitmapRef = Ref.ObjectRef<Bitmap?>().apply { element = cache[imageUrl] }
        bitmapRef.element?.let {
            Handler(Looper.getMainLooper()).post(BitmapImageRunnable(imageView, bitmapRef, 0))
            return
        }
        // Clears any previous image so a reused view does not show a stale bitmap while the
        // download runs.
        imageView.setImageDrawable(null)

        val httpClient = OkHttpClient()
        val request = Request.Builder().url(imageUrl).build()

        FirebasePerfOkHttpClient.enqueue(httpClient.newCall(request), object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response. A missing body or an undecodable stream returns early,
                // so nothing is cached and the view stays empty.
                val bitmap = response.use { r -> r.body?.byteStream()?.let { BitmapFactory.decodeStream(it) } } ?: return
                cache.put(imageUrl, bitmap)
                bitmapRef.element = bitmap
                // the view may have been rebound to another url meanwhile
                if (imageView.tag == imageUrl) {
                    Handler(Looper.getMainLooper()).post(BitmapImageRunnable(imageView, bitmapRef, 1))
                }
            }
        })
    }

    init {
        cache = object : LruCache<String, Bitmap>(maxMemory / 8) {
            override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount / 1024
        }
    }
}
