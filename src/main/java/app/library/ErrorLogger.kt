package app.library

import callbacks.ValueConsumer

class ErrorLogger(private val shelfSync: AppLazyHolder) : ValueConsumer {
    override fun accept(it: Any) {
        // A value that is not a Throwable fails the cast before handleError runs.
        shelfSync.handleError(it as Throwable)
    }
}
