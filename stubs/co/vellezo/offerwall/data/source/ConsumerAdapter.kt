// Stand-in for the offerwall SDK (not served): hands what a stream emits to a function; the number says which subscription it serves.
package co.vellezo.offerwall.data.source

import io.reactivex.functions.Consumer

class ConsumerAdapter<T>(private val function: (T) -> Unit, kind: Int) : Consumer<T> {
    override fun accept(t: T) {
        function(t)
    }
}
