/*
 * Loads a bitmap for a URI through the view's request queue: first the memory cache keyed by the
 * URI path, then a file in the store directory, then an HTTP download. Results leave only through
 * onSuccess or onError. A downloaded bitmap is cached in memory and written to disk even when
 * useCache is false.
 */
package com.jalvinor.books.viewer.bridge.view

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import okhttp3.Request

class RNPreviewReaderViewCreateImageViewImageViewRequestLoadImageClosure1x1x1(
    private val view: PreviewReaderView,
    private val uri: Uri,
    private val holder: CallHolder,
    private val onError: () -> Unit,
    private val onSuccess: (Bitmap) -> Unit
) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String =
        view.queue.enqueue {
            decodeOrDownload()
        }

    // Memory cache first, then the file cache, then the network.
    private suspend fun decodeOrDownload() {
        val path = uri.path!!
        // The cache file is named by the last path segment, so /covers/7/123.png maps to 123.png,
        // and two URIs ending in the same name share one file.
        val file = File(view.getStoreDirectory(), path.split("/").last())

        if (view.useCache) {
            view.memoryCache[path]?.let {
                onSuccess(it as Bitmap)
                return
            }

            // A missing or unreadable file throws and is swallowed here, and a null decode also
            // falls through to the network. The return inside let exits decodeOrDownload.
            runCatching {
                file.inputStream().use { BitmapFactory.decodeStream(it) }?.let {
                    view.memoryCache.put(path, it)
                    onSuccess(it)
                    return
                }
            }
        }

        val call = holder.owner.httpClient.newCall(Request.Builder().url(uri.toString()).build())
        holder.call = call
        try {
            // A failed status, a missing body or an undecodable stream all end in onError.
            FirebasePerfOkHttpClient.execute(call).use { response ->
                response.takeIf { it.isSuccessful }?.body?.byteStream()?.use {
                    BitmapFactory.decodeStream(it)?.let { bitmap ->
                        saveBitmap(path, bitmap, file, onSuccess)
                    }
                } ?: onError()
            }
        } catch (e: IOException) {
            onError()
        }
    }

    private fun saveBitmap(path: String, bitmap: Bitmap, file: File, onSuccess: (Bitmap) -> Unit) {
        view.memoryCache.put(path, bitmap)
        // The caller gets the bitmap before the PNG write, and any write error is swallowed.
        onSuccess(bitmap)

        runCatching {
            if (file.exists()) {
                file.delete()
            }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
