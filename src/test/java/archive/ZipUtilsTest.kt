/*
 * Tests ZipUtils on archives built in a TemporaryFolder: a normal extraction with progress reports
 * and removal of the archive, an entry whose path leads out of the target folder, and entry names
 * read with a list of charsets tried in order.
 */
package archive

import download.ProgressListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.charset.Charset
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class ZipUtilsTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * The charset sets how ZipOutputStream encodes the entry names, so a name can be written in a
     * non-UTF-8 encoding.
     */
    private fun zip(vararg entries: Pair<String, String>, charset: Charset = Charsets.UTF_8): File {
        val file = tmp.newFile()
        ZipOutputStream(file.outputStream(), charset).use { out ->
            for ((name, text) in entries) {
                out.putNextEntry(ZipEntry(name))
                out.write(text.toByteArray())
                out.closeEntry()
            }
        }
        return file
    }

    /**
     * Keeps every progress value and the last error that ZipUtils reports.
     */
    private class Recorder : ProgressListener {
        val progress = mutableListOf<Long>()
        var error: Exception? = null
        override fun onProgress(progress: Long) { this.progress.add(progress) }
        override fun onError(e: Exception) { error = e }
    }

    @Test
    fun bookPackageIsExtractedWithItsFoldersAndProgressThenRemovedWhenAsked() {
        val archive = zip("META-INF/container.xml" to "<container/>", "OEBPS/ch1.xhtml" to "<html/>")
        val dest = tmp.newFolder()
        val listener = Recorder()
        val size = archive.length()

        // The third argument true has the archive deleted after a successful extraction.
        assertTrue(ZipUtils.unzipFile(archive, dest, true, listener))

        assertEquals("<html/>", File(dest, "OEBPS/ch1.xhtml").readText())
        assertEquals("<container/>", File(dest, "META-INF/container.xml").readText())
        // Two progress reports are made for the two entries.
        assertEquals(2, listener.progress.size)
        // The last reported value is positive and no larger than the archive's size in bytes.
        assertTrue(listener.progress.last() in 1..size)
        assertFalse(archive.exists())
    }

    @Test
    fun entryLeavingTheFolderFailsTheExtractionAndKeepsTheArchive() {
        // The "../" prefix would place the file in the parent of the target folder.
        val archive = zip("../outside.txt" to "x")
        val dest = tmp.newFolder("books", "b1")
        val listener = Recorder()

        assertFalse(ZipUtils.unzipFile(archive, dest, true, listener))

        assertFalse(File(dest.parentFile, "outside.txt").exists())
        // Even with deletion requested, a failed extraction leaves the archive in place and
        // reports an error to the listener.
        assertTrue(archive.exists())
        assertTrue(listener.error != null)
    }

    @Test
    fun comicEntryNamesAreReadWithTheFirstCharsetThatFits() {
        val archive = zip("만화/001.jpg" to "page", charset = Charset.forName("EUC-KR"))
        val dest = tmp.newFolder()

        // The names are EUC-KR bytes. Decoding them as UTF8 does not fit, so the second charset,
        // euc-kr, gives the Korean folder name.
        assertTrue(ZipUtils.unzipWithCharsets(archive, dest, false, null, listOf("UTF8", "euc-kr"), false))

        assertEquals("page", File(dest, "만화/001.jpg").readText())
    }
}
