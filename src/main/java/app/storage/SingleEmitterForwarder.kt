package app.storage

import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import functions.ValueConsumer
import io.reactivex.rxjava3.core.SingleEmitter

/**
 * Adapts a single emitter to a consumer: mode 0 expects an annotation, while any other mode
 * expects a Throwable.
 */
internal class SingleEmitterForwarder(private val emitter: SingleEmitter<Boolean>, private val mode: Int) : ValueConsumer<Any> {
    // Mode 0 receives an annotation and emits success, any other mode forwards the error.
    override fun accept(item: Any) {
        if (mode != 0) emitter.onError(item as Throwable)
        else {
            // A cast that fails throws ClassCastException and skips onSuccess.
            item as Annotation
            emitter.onSuccess(true)
        }
    }
}
