package com.jalvinor.books.helper.io

import java.io.File

object FileHelper {
    /** Makes the directory (and its parents) when it is missing. */
    @JvmStatic
    fun setupDirectory(dir: File): Boolean = dir.isDirectory || dir.mkdirs()

    @JvmStatic
    fun read(file: File): String = file.readText()

    @JvmStatic
    fun write(text: String, file: File) {
        file.parentFile?.let { setupDirectory(it) }
        file.writeText(text)
    }
}
