/*
 * Adapts a Kotlin function to an RxJava Consumer by forwarding each accepted value.
 */
package co.vellezo.offerwall

import io.reactivex.functions.Consumer

class FunctionConsumer<T>(private val function: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) {
        function(t)
    }
}
