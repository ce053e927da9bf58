package com.jalvinor.books.viewer.common.service

import java.io.File

/** Deletes files and folders the app no longer needs. */
object FileCleaner {
    /** Deletes [file], a folder with all it holds; true when nothing is left at its path. */
    @JvmStatic
    fun delete(file: File): Boolean = file.deleteRecursively() || !file.exists()

    /** [delete] for a path that may not exist; a missing file counts as deleted. */
    @JvmStatic
    fun deleteIfExists(file: File): Boolean = !file.exists() || delete(file)
}
