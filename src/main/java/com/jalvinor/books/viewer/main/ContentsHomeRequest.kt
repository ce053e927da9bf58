package com.jalvinor.books.viewer.main

/**
 * Asks the home screen to show the contents home of a book (its series page). Posted sticky, so a
 * screen that starts later still gets it; the receiver removes it once handled. [target] names a
 * section to open, or is null for the top of the page.
 */
class ContentsHomeRequest(
    @JvmField val bookId: String,
    @JvmField val from: String,
    @JvmField val target: String?,
)
