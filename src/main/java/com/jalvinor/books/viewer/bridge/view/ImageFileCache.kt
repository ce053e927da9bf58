/*
 * Returns a local copy of a remote image, downloading it with Glide on first use and reusing it
 * afterwards, or null on any failure.
 */
package com.jalvinor.books.viewer.bridge.view

import android.content.Context
import android.util.Base64
import com.bumptech.glide.Glide
import java.io.File

fun getCachedFile(context: Context, url: String): File? = try {
    val cacheDir = File(context.cacheDir, "largeImages")
    if (!cacheDir.exists()) {
        cacheDir.mkdirs()
    }
    // The encoded URL must stay a single file name inside the cache directory
    val filename = Base64.encodeToString(url.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
    val file = File(cacheDir, filename)
    if (!file.exists()) {
        // Blocks the calling thread until the download finishes, then moves Glide's file under the
        // cache name.
        Glide.with(context)
            .asFile()
            .load(url)
            .submit().get()
            .renameTo(file)
    }
    file
} catch (e: Exception) {
    null
}
