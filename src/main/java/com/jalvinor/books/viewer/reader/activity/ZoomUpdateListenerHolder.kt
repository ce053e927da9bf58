package com.jalvinor.books.viewer.reader.activity

/**
 * The answers of the dialog shown when a book's protection data may have changed: kind 2 (no)
 * closes the reader, kind 3 (yes) loads the book again.
 */
class ZoomUpdateListenerHolder(private val activity: BaseReaderActivity, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(button: Any?): Any? {
        when (kind) {
            2 -> activity.finish()
            else -> activity.readerViewModel.reload()
        }
        return Unit
    }
}
