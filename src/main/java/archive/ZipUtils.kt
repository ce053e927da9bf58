package archive

import com.jalvinor.books.helper.io.ZipHelper
import download.ProgressListener
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.Charset
import java.util.zip.ZipFile

/**
 * Extracts zip archives into a folder, keeping the entries' paths; an entry whose path would leave
 * the folder fails the extraction. The listener hears the bytes of the archive read so far. With
 * deleteSource the archive is deleted once it is fully extracted.
 */
object ZipUtils {
    @JvmStatic
    @JvmOverloads
    fun unzipFile(zip: File, destDir: File, deleteSource: Boolean, listener: ProgressListener? = null): Boolean {
        val done = try {
            FileInputStream(zip).use { unzipStream(it, destDir, listener) }
        } catch (e: IOException) {
            listener?.onError(e)
            false
        }
        if (done && deleteSource) zip.delete()
        return done
    }

    @JvmStatic
    fun unzip(zip: File, destDir: File, deleteSource: Boolean): Boolean = unzipFile(zip, destDir, deleteSource)

    /**
     * Reads the entry names with the first of [charsets] that decodes them all (names an archive
     * marks as UTF-8 are read as UTF-8 whatever the charset). Encrypted archives are not read: a
     * [password] fails the extraction. [flag] changes nothing.
     */
    @JvmStatic
    fun unzipWithCharsets(
        zip: File,
        destDir: File,
        deleteSource: Boolean,
        password: String?,
        charsets: List<String>,
        flag: Boolean,
    ): Boolean {
        if (password != null) return false
        val charset = charsets.firstOrNull { decodesAllNames(zip, it) } ?: return false
        val done = try {
            FileInputStream(zip).use { extract(CountingStream(it), charset, destDir, null, null, null) }
        } catch (e: IOException) {
            false
        }
        if (done && deleteSource) zip.delete()
        return done
    }

    /**
     * Extracts the archive read from [input]. [entryWriter] may write an entry itself (it gets the
     * entry's file name); throwing EncryptionUnnecessaryException has the entry copied as it is.
     * With [selectedFileName] only the entry of that path is extracted.
     */
    @JvmStatic
    @JvmOverloads
    fun unzipStream(
        input: InputStream,
        destDir: File,
        listener: ProgressListener? = null,
        entryWriter: ((ZipArchiveInputStream?, OutputStream?, String) -> Unit)? = null,
        selectedFileName: String? = null,
    ): Boolean = extract(CountingStream(input), null, destDir, listener, entryWriter, selectedFileName)

    private fun extract(
        counter: CountingStream,
        charset: String?,
        destDir: File,
        listener: ProgressListener?,
        entryWriter: ((ZipArchiveInputStream?, OutputStream?, String) -> Unit)?,
        selectedFileName: String?,
    ): Boolean {
        val zin = ZipArchiveInputStream(counter, charset)
        return try {
            val root = destDir.canonicalFile
            while (true) {
                val entry = zin.nextEntry ?: break
                if (selectedFileName != null && entry.name != selectedFileName) continue
                val target = File(root, entry.name).canonicalFile
                if (!target.path.startsWith(root.path + File.separator)) {
                    throw IOException("entry outside the folder: ${entry.name}")
                }
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    target.outputStream().use { out ->
                        if (entryWriter == null) {
                            zin.copyTo(out)
                        } else {
                            try {
                                entryWriter(zin, out, target.name)
                            } catch (e: ZipHelper.EncryptionUnnecessaryException) {
                                zin.copyTo(out)
                            }
                        }
                    }
                }
                listener?.onProgress(counter.count)
                if (selectedFileName != null) break
            }
            true
        } catch (e: IOException) {
            listener?.onError(e)
            false
        }
    }

    private fun decodesAllNames(zip: File, charset: String): Boolean = try {
        ZipFile(zip, Charset.forName(charset)).use { file -> file.entries().toList() }
        true
    } catch (e: Exception) {
        false
    }

    /** Counts the bytes read from the archive. */
    private class CountingStream(input: InputStream) : FilterInputStream(input) {
        var count = 0L

        override fun read(): Int = super.read().also { if (it >= 0) count++ }

        override fun read(b: ByteArray, off: Int, len: Int): Int = super.read(b, off, len).also { if (it > 0) count += it }

        override fun skip(n: Long): Long = super.skip(n).also { count += it }
    }
}

/** Extracts this archive into [destDir]; see [ZipUtils.unzipFile]. */
fun File.unzipTo(destDir: File, deleteSource: Boolean): Boolean = ZipUtils.unzipFile(this, destDir, deleteSource)
