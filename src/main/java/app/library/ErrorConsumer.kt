/*
 * Forwards each error from a stream to the shelf sync manager's error handler, casting the value
 * to Throwable first.
 */
package app.library

import functions.Consumer

class ErrorConsumer : Consumer<Any> {
    private val application: ShelfSyncManager

    constructor(application: ShelfSyncManager) {
        this.application = application
    }

    override fun accept(value: Any) {
        application.handleError(value as Throwable)
    }
}
