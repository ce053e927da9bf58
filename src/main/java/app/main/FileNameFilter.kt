/*
 * Filters entries for the file browser: files pass by extension for the activity's browsing type,
 * and folders pass unless they are the internal Android folder or the SD card root.
 */
package app.main

import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.main.activity.FileBrowserActivity
import java.io.File
import java.io.FileFilter
import java.util.Locale

class FileNameFilter(val activity: FileBrowserActivity) : FileFilter {
    override fun accept(file: File): Boolean {
        if (!file.isDirectory) {
            val allowedExtensions = when(activity.browsingType) {
                FileBrowserActivity.BrowsingType.LOCAL_FILE -> listOf("txt", "epub", "pdf")
                FileBrowserActivity.BrowsingType.SINGLE_CUSTOM_FONT -> listOf("ttf", "otf")
            }

            // The file name is lowercased and the dot is part of the match, so "Book.EPUB" passes
            // for LOCAL_FILE but a name like "noteepub" does not.
            return allowedExtensions.any { file.name.lowercase(Locale.ENGLISH).endsWith(".$it") }
        }

        return File(FileBrowserActivity.INTERNAL_STORAGE_PATH, "Android") != file && file.path != ViewerUtils.getExternalSdCardPath()
    }
}
