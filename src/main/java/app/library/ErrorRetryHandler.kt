/*
 * Ignores the error and posts a DeferredInitRunner after 60000 milliseconds.
 */
package app.library

import functions.ValueConsumer

object ErrorRetryHandler : ValueConsumer<Throwable> {
    override fun accept(it: Throwable) {
        LibraryHelper.handlerLazy.value.postDelayed(DeferredInitRunner(), 60000)
    }
}
