/*
 * Turns any RxJava error into a call of the callback with false, ignoring the throwable itself.
 */
package com.jalvinor.books.viewer.common

import io.reactivex.rxjava3.functions.Consumer

class LoadErrorConsumer(
    private val onFailure: (Boolean) -> Unit,
) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        onFailure(false)
    }
}
