/*
 * Shared error consumer that discards every throwable passed to it.
 */
package com.jalvinor.books.viewer.main.download

import io.reactivex.rxjava3.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {
    // Errors are deliberately ignored
    override fun accept(t: Throwable) {}
}
