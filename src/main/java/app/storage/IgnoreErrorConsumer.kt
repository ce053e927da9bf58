package app.storage

import functions.ValueConsumer

internal object IgnoreErrorConsumer : ValueConsumer<Throwable> {
    // Errors are deliberately swallowed.
    override fun accept(error: Throwable) {
    }
}
