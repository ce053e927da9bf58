package com.jalvinor.books.viewer.reader.epub

class ReadingProgressSaveTask(@JvmField val activity: EPubReaderActivity, @JvmField val bookId: String) : j9.a_2 {
    override fun run() {
        // Saves the current highlight color and location with the current time; throws if
        // highlights is null.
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
