package com.jalvinor.books.viewer.reader

import com.jalvinor.books.viewer.ViewerUtils
import java.io.File

/** Where the reader settings of a series (or of a book outside one) are kept. */
object ReaderSettingsFiles {
    fun fileFor(id: String): File = File(ViewerUtils.getDefaultBookDir(), "reader_settings_$id.dat")
}
