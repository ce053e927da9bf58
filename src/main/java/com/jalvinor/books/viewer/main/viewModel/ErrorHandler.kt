/*
 * Uses one class for several error handlers and predicates, with the behaviour picked by kind, and
 * keeps one shared instance per kind from 0 to 6. As a consumer, kinds 0 and 1 ignore their input.
 * Kind 5 shows a snackbar for ShelfLimitExceedException and swallows any other error. All
 * remaining kinds show a snackbar for ShelfUnitLimitExceedException and rethrow anything else. As
 * a predicate, every kind returns the EnabledFlag's enabled value.
 */
package com.jalvinor.books.viewer.main.viewModel

import com.jalvinor.books.rxbus.rxPublish
import com.jalvinor.books.viewer.common.EnabledFlag
import app.library.LibraryRepository as Library
import com.jalvinor.books.viewer.main.SnackBarMessage
import functions.Predicate
import functions.ValueConsumer

class ErrorHandler(val kind: Int) : ValueConsumer<Any?>, Predicate<Any?> {
    companion object {
        val noOpErrorHandler = ErrorHandler(0)
        val noOpCompletionHandler = ErrorHandler(1)
        val unitLimitErrorHandler = ErrorHandler(2)
        val selectedFilterPredicate = ErrorHandler(3)
        val bookUnitPredicate = ErrorHandler(4)
        val shelfLimitErrorHandler = ErrorHandler(5)

        val defaultErrorHandler = ErrorHandler(6)
    }

    override fun accept(p: Any?) {
        when(kind) {
            0 -> {} /* No-op */
            1 -> {} /* No-op */
            2 -> {
                p as Throwable
                if (p is Library.ShelfUnitLimitExceedException) {
                    SnackBarMessage("최대 1000권까지 추가할 수 있습니다.").rxPublish()
                } else {
                    throw p
                }
            }
            5 -> {
                p as Throwable
                if (p is Library.ShelfLimitExceedException) {
                    SnackBarMessage("최대 100개까지 추가할 수 있습니다.").rxPublish()
                }
            }

            else -> {
                // Reached by kinds 3, 4 and 6, so they act like kind 2, and a non-Throwable input
                // fails this cast.
                p as Throwable
                if (p is Library.ShelfUnitLimitExceedException) {
                    SnackBarMessage("최대 1000권까지 추가할 수 있습니다.").rxPublish()
                } else {
                    throw p
                }
            }
        }
    }

    override fun test(p: Any?) = when(kind) {
        3 -> (p as EnabledFlag).enabled
        else -> (p as EnabledFlag).enabled
    }
}
