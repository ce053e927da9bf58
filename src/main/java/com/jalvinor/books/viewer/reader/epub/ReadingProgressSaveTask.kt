/*
 * Saves reading progress for the given book when run, recording the current highlight style color,
 * the current time and the navigator's current EPUB location.
 */
package com.jalvinor.books.viewer.reader.epub

class ReadingProgressSaveTask(@JvmField val activity: EPubReaderActivity, @JvmField val bookId: String) : io.reactivex.rxjava3.functions.Action {
    override fun run() {
        activity.saveReadingProgress(
                null,
                bookId,
                null,
                activity.getNavigator().highlights!!.getCurrentStyle().color.value,
                System.currentTimeMillis(),
                activity.getNavigator().getCurEpubLocation(),
        )
    }
}
