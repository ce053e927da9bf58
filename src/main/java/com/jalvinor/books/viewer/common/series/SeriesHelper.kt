package com.jalvinor.books.viewer.common.series

/** The expected ways a series lookup comes back empty-handed. */
class SeriesHelper {
    companion object {
        /** An expected outcome rather than a failure: not recorded as an error. */
        open class AllowException(message: String? = null) : Exception(message)

        /** The series has no book in the asked direction. */
        class EmptyBook : AllowException("no book in that direction")

        /** None of the series' books is owned. */
        class NoOwnedBook : AllowException("no owned book")

        /** None of the series' books is owned or opened. */
        class NoOwnedOrOpenedBook : AllowException("no owned or opened book")
    }
}
