/*
 * Keeps a book's image set in an index file named after the book, and maps page indexes to final
 * and temporary image paths. The set is read once at construction and cached in imageSet, and
 * callers that find it null reload it the same way. On disk the set is stored as Gson JSON,
 * wrapped in a Java-serialized String. If parsing fails, loading retries with other Gson setups
 * and rewrites the file after a successful retry.
 */
package app.storage

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jalvinor.books.viewer.api.StreamApi
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import kotlin.text.Charsets

class ImageSetStore(bookId: String, private val savedPath: String, format: String) {
    private val imageSetFile = File(savedPath, "$bookId.idx")
    val isWebtoon = format == "webtoon"
    private val gsonLazy = lazy { Gson() }

    /**
     * Declared after imageSetFile and gsonLazy because initializers run in order and loadImageSet
     * needs both; it can be null when no readable index file exists.
     */
    var imageSet: StreamApi.ImageSet? = loadImageSet()

    fun getIsWebtoon() = isWebtoon

    fun getImageFile(imageIndex: Int): File {
        val imagesDir = File(savedPath, "images")
        // Reloads and caches the set while it is still null; if it stays null the !! throws.
        val actualImageSet = imageSet ?: loadImageSet().also { imageSet = it }
        val fileName = actualImageSet!!.getFileName(imageIndex, isWebtoon)
        return File("$imagesDir/$fileName")
    }

    fun getTempImageFile(imageIndex: Int): File {
        // The temp path is the final path plus _temp, in the same images folder, so the rename
        // after download stays inside one directory.
        return File(getImageFile(imageIndex).toString() + "_temp")
    }

    fun loadImageSet(): StreamApi.ImageSet? {
        // Locks on this store's own File object, so loads through one store run one at a time;
        // another store for the same book holds a different lock.
        synchronized(imageSetFile) {
            val imageSetString = readImageSetString(imageSetFile)
            if (imageSetString != null) {
                try {
                    return gsonLazy.value.fromJson(imageSetString, StreamApi.ImageSet::class.java)
                } catch (e: Throwable) {
                    // Retry with a default Gson, then with an explicit date format; a recovered set is saved again
                    val defaultResult = runCatching { Gson().fromJson(imageSetString, StreamApi.ImageSet::class.java) }
                    // A recovered set is returned only if rewriting it succeeds; a failed rewrite
                    // returns null instead of the parsed set.
                    if (defaultResult.isSuccess) {
                        val recovered = defaultResult.getOrNull()
                        return if (runCatching { saveImageSet(recovered!!) }.isSuccess) recovered else null
                    }

                    val datedResult = runCatching {
                        GsonBuilder().setDateFormat("MMM d, yyyy HH:mm:ss").create().fromJson(imageSetString, StreamApi.ImageSet::class.java)
                    }
                    if (datedResult.isSuccess) {
                        val recovered = datedResult.getOrNull()
                        return if (runCatching { saveImageSet(recovered!!) }.isSuccess) recovered else null
                    }

                    // When neither retry parses, the original parsing error propagates to the
                    // caller.
                    throw e
                }
            } else {
                // Reached when the file is missing or could not be deserialized; if it exists, its
                // raw contents are logged for diagnosis, and null is returned.
                val crashlytics = FirebaseCrashlytics.getInstance()
                try {
                    if (imageSetFile.exists() && imageSetFile.canRead()) {
                        crashlytics.log("imageset not loaded from ${imageSetFile.absolutePath}")
                        crashlytics.log("comicBookImageSetFile content was: ${imageSetFile.readText(Charsets.UTF_8)}")
                    }
                } catch (e: Throwable) {
                    crashlytics.recordException(e)
                }

                return null
            }
        }
    }

    fun saveImageSet(imageSet: StreamApi.ImageSet) {
        val imageSetString = gsonLazy.value.toJson(imageSet)
        // Only short strings are logged.
        if (imageSetString.length < 2048) {
            FirebaseCrashlytics.getInstance().log("imageSetString: $imageSetString")
        }
        val imageSetFile = imageSetFile
        // createNewFile does nothing for an existing file and outputStream truncates it, so each
        // save replaces the whole index.
        imageSetFile.createNewFile()
        imageSetFile.outputStream().use { fos ->
            ObjectOutputStream(fos).use { os ->
                os.writeObject(imageSetString)
                os.flush()
            }
        }
    }

    companion object {
        fun readImageSetString(imageSetFile: File): String? {
            if (!imageSetFile.exists()) {
                FirebaseCrashlytics.getInstance().log("ComicBookImageSet file not found")
                return null
            }

            return try {
                // Any failure, including content that is not a String, is recorded and turned into
                // null.
                imageSetFile.inputStream().use { fis ->
                    ObjectInputStream(fis).use { ois ->
                        ois.readObject() as String
                    }
                }
            } catch (e: Throwable) {
                FirebaseCrashlytics.getInstance().recordException(e)
                null
            }
        }
    }
}
