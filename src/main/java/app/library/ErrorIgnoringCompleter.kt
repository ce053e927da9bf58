/*
 * Ends the Maybe empty on any error, so subscribers see a failure as no result.
 */
package app.library

import functions.ValueConsumer
import io.reactivex.rxjava3.core.MaybeEmitter

internal class ErrorIgnoringCompleter(private val emitter: MaybeEmitter<Any>) : ValueConsumer<Throwable> {
    override fun accept(it: Throwable) {
        emitter.onComplete()
    }
}
