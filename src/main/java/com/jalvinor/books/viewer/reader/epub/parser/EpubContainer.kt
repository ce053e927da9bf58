package com.jalvinor.books.viewer.reader.epub.parser

import com.jalvinor.books.viewer.reader.epub.data.EpubNavPoint
import com.jalvinor.books.viewer.reader.epub.data.EpubSpine
import java.io.File

/**
 * What is read from an unpacked book under [baseDir]: the package document's path, its manifest,
 * the reading order, the table of contents and the facts the reader needs about the book.
 */
class EpubContainer(val baseDir: File) {
    class ManifestItem(val id: String, val href: String, val mediaType: String, val properties: String)

    /** The package document, relative to [baseDir]. */
    var opfPath: String? = null
    val manifest = LinkedHashMap<String, ManifestItem>()
    val spines: MutableList<EpubSpine> = ArrayList()
    val navPoints: MutableList<EpubNavPoint> = ArrayList()
    /** Style sheets, relative to [contentsBaseDir]. */
    val cssPaths: MutableList<String> = ArrayList()
    var hasFontFile = false
    var publisher = ""
    var title: String? = null
    var creator: String? = null
    var tocId: String? = null
    var coverId: String? = null

    /** The folder of the package document, against which the manifest's paths resolve. */
    val contentsBaseDir: File
        get() = opfPath?.let { File(baseDir, it).parentFile } ?: baseDir

    val coverFile: File?
        get() {
            val item = manifest.values.firstOrNull { "cover-image" in it.properties.split(' ') }
                ?: coverId?.let { manifest[it] }
            return item?.let { File(contentsBaseDir, it.href) }
        }
}
