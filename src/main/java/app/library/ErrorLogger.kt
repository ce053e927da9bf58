/*
 * Passes every error it receives on to shelfSync.handleError.
 */
package app.library

import callbacks.ValueConsumer

class ErrorLogger(private val shelfSync: AppLazyHolder) : ValueConsumer<Throwable> {
    override fun accept(it: Throwable) {
        shelfSync.handleError(it)
    }
}
