/*
 * Fetches two marketing images named in a feature-flag map and later decodes them for display.
 * downloadImages saves each missing image in the background under a title_marketing folder of the
 * default book directory, and loadImageFromDisk turns a saved file into a Bitmap scaled to the
 * screen density. ImageDownloadRequest gives both of them the same file for a URL. Failures are
 * reported to Crashlytics and yield no image rather than an exception.
 */
package com.jalvinor.books.viewer.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.DisplayMetrics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.ViewerUtils
import java.io.File
import java.net.UnknownHostException
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import okhttp3.Request

object TitleMarketingManager {
    // Cached once the feature flag yields a map; looked up again while it does not
    var config: Map<String, Any>? = null
        get() {
            if (field == null) {
                field = FeatureFlagLoader.getFeatureFlag(FlagKey.APP_TITLE_MARKETING) as? Map<String, Any>
            }
            return field
        }

    /**
     * True also when the flag gave no map.
     */
    val hasNoCharacterImage: Boolean
        get() = getCharacterImageUrl().isNullOrEmpty()

    /**
     * Read once on first use and reused for every later decode.
     */
    private val density by lazy {
        RidibooksApp.getContext().resources.displayMetrics.densityDpi
    }

    /**
     * Null when the key is missing, not a String, or blank; getCharacterImageUrl follows the same
     * rule.
     */
    fun getTitleImageUrl() = (config?.get("titleImageUrl") as? String)?.takeIf { it.isNotBlank() }

    fun getCharacterImageUrl() = (config?.get("characterImageUrl") as? String)?.takeIf { it.isNotBlank() }

    fun downloadImages() {
        // Only a Boolean true counts; a missing key or any other value skips both downloads.
        if (config?.get("isActive") != true) return
        // This scope has no lifecycle, and the two images download one after the other.
        CoroutineScope(Dispatchers.IO).launch {
            getTitleImageUrl()?.let { downloadImage(ImageDownloadRequest(it)) }
            getCharacterImageUrl()?.let { downloadImage(ImageDownloadRequest(it)) }
        }
    }

    private fun downloadImage(request: ImageDownloadRequest) {
        // Existing files are treated as complete, since they only appear by renaming a fully
        // written temp file.
        if (request.file.exists()) return

        try {
            val imageDir = File(ViewerUtils.getDefaultBookDir(), "title_marketing")
            if (!imageDir.exists()) {
                imageDir.mkdirs()
            }
            val tempFile = File(imageDir, "temp_${request.file.name}")
            if (tempFile.exists()) {
                tempFile.delete()
            }
            // The call runs synchronously on the IO thread, with Firebase Performance network
            // tracing.
            val response = FirebasePerfOkHttpClient.execute(
                OkHttpClient().newCall(
                    Request.Builder().url(request.url).build()
                )
            )
            response.use {
                // A failed response is handled like a missing body.
                val body = if (it.isSuccessful) it.body else null
                body ?: run {
                    if (request.file.exists()) {
                        request.file.delete()
                    }
                    FirebaseCrashlytics.getInstance().recordException(
                        Throwable(
                            "Title marketing download image failed. code : ${it.code} message : ${it.message}, body : ${it.body?.string()}"
                        )
                    )
                    // Leaves downloadImage altogether, while use still closes the response.
                    return
                }

                tempFile.outputStream().use { fileOut ->
                    body.byteStream().copyTo(fileOut)
                }
                // Renaming only after the copy has finished means readers never see a partial
                // image.
                tempFile.renameTo(request.file)
            }
        } catch (e: Exception) {
            // An unresolvable host is dropped silently; every other exception is reported.
            if (e is UnknownHostException) return
            FirebaseCrashlytics.getInstance().recordException(
                Throwable("Title marketing download image fail by ${e.message}", e)
            )
        }
    }

    /**
     * Blocks the caller for up to 800 ms and returns null when the file is missing, decoding
     * fails, times out or throws.
     */
    fun loadImageFromDisk(image: ImageDownloadRequest): Bitmap? {
        val file = image.file
        if (!file.exists()) return null
        var result: Bitmap? = null
        try {
            result = runBlocking(EmptyCoroutineContext) {
                withTimeout(800) {
                    val opt = BitmapFactory.Options().apply {
                        // Decode scaled to the screen density
                        inDensity = if (density < 640) {
                            if (density < 320) {
                                DisplayMetrics.DENSITY_MEDIUM
                            } else {
                                DisplayMetrics.DENSITY_XHIGH
                            }
                        } else {
                            DisplayMetrics.DENSITY_XXXHIGH
                        }
                        inTargetDensity = density
                    }
                    BitmapFactory.decodeFile(file.absolutePath, opt)
                }
            }
        } catch (e: TimeoutCancellationException) {
            FirebaseCrashlytics.getInstance().recordException(
                Throwable("Title marketing load image timeout for ${image.fileName}", e)
            )
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(
                Throwable("Title marketing load image fail by ${e.message}", e)
            )
        }

        return result
    }
}

/** The title marketing images (the same object as [TitleMarketingManager]). */
typealias TitleMarketingImages = TitleMarketingManager

/**
 * One title marketing image: its [url] and the file it is kept in, named after the URL's last
 * path segment (a hash of the URL when it has none).
 */
class ImageDownloadRequest(val url: String) {
    /**
     * A URL ending in /img/title.png?v=2 gives title.png; with no last path segment, the hex hash
     * of the whole URL is used instead.
     */
    val fileName: String =
        url.substringBefore('?').substringAfterLast('/').ifBlank { Integer.toHexString(url.hashCode()) }

    val file: File
        get() = File(File(ViewerUtils.getDefaultBookDir(), "title_marketing"), fileName)
}
