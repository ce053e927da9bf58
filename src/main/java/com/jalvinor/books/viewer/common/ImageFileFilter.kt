package com.jalvinor.books.viewer.common

import java.io.File
import java.io.FileFilter

/** Tells the page images of a comic folder from everything else an archive may hold. */
object ImageFileFilter : FileFilter {
    private val IMAGE_EXTENSIONS = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp")

    /** A visible file with an image extension; hidden files and archive metadata are not pages. */
    override fun accept(file: File): Boolean =
        file.isFile && !isJunk(file) && file.extension.lowercase() in IMAGE_EXTENSIONS

    private fun isJunk(file: File): Boolean = file.name.startsWith(".") || file.name == "__MACOSX"

    /** The image files directly in [dir], in name order; empty when it is no folder. */
    @JvmStatic
    fun listImageFiles(dir: File): List<File> =
        dir.listFiles(this)?.sortedBy { it.name } ?: emptyList()

    /**
     * Deletes what in [dir] is not a page image: hidden files, archive metadata folders
     * (__MACOSX) and other files; with [recursive] the subfolders are cleaned the same way,
     * otherwise they are left as they are.
     */
    @JvmStatic
    fun cleanDirectory(dir: File, recursive: Boolean) {
        dir.listFiles()?.forEach { file ->
            when {
                isJunk(file) -> file.deleteRecursively()
                file.isDirectory -> if (recursive) cleanDirectory(file, true)
                !accept(file) -> file.delete()
            }
        }
    }
}
