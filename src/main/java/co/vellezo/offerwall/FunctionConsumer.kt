package co.vellezo.offerwall

import functions.ValueConsumer

class FunctionConsumer<T>(private val function: (T) -> Unit) : ValueConsumer<T> {
    override fun accept(t: T) {
        function(t)
    }
}
