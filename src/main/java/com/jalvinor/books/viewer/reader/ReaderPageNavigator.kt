package com.jalvinor.books.viewer.reader

/** Moves a reader to a page, counted from 0. */
fun interface ReaderPageNavigator {
    fun moveTo(page: Int)
}
