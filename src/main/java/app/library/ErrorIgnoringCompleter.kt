package app.library

import functions.ValueConsumer
import io.reactivex.rxjava3.core.l_2

internal class ErrorIgnoringCompleter(private val emitter: l_2<Any>) : ValueConsumer<Throwable> {
    /**
     * Any error ends the emitter as an empty completion, never an error.
     */
    override fun accept(it: Throwable) {
        emitter.onComplete()
    }
}
