/*
 * Consumes throwables passed to a ValueConsumer. Depending on kind, it either drops them or
 * reports them through CursorUtil, tagged with the library manager module class.
 */
package com.jalvinor.books.viewer.bridge

import functions.ValueConsumer
import logging.CursorUtil

/**
 * kind is fixed at construction, so a consumer's behaviour never changes afterwards.
 */
class ErrorConsumer(val kind: Int) : ValueConsumer<Throwable> {
    /**
     * A consumer built from a module always gets kind 3, which reports, and the module itself is
     * not kept.
     */
    constructor(module: RNLibraryManagerModule) : this(3)

    companion object {
        @JvmField
        val SILENT: ErrorConsumer = ErrorConsumer(0)

        @JvmField
        val SILENT_ALT: ErrorConsumer = ErrorConsumer(1)

        @JvmField
        val SILENT_EXTRA: ErrorConsumer = ErrorConsumer(2)
    }

    override fun accept(value: Throwable) {
        // Kinds 0 to 2 ignore the error; the module-bound consumer reports it.
        when (kind) {
            0 -> Unit
            1 -> Unit
            2 -> Unit
            else -> CursorUtil.report(value, RNLibraryManagerModule::class.java)
        }
    }
}
