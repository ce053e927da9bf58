/*
 * Error consumer that drops every throwable and changes no state.
 */
package com.jalvinor.books.viewer.common.viewModel

import io.reactivex.rxjava3.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {
    /* no-op */
    override fun accept(it: Throwable) {}
}
