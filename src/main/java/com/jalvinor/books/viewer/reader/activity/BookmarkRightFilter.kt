/*
 * Passes only BookmarkSelection events whose which equals ReaderLayout.Bookmark.RIGHT; an event of
 * any other class fails the cast.
 */
package com.jalvinor.books.viewer.reader.activity

import com.jalvinor.books.viewer.reader.BookmarkSelection
import com.jalvinor.books.viewer.reader.view.ReaderLayout
import functions.Predicate

internal object BookmarkRightFilter : Predicate<Any?> {
    override fun test(o: Any?): Boolean {
        o as BookmarkSelection
        return o.which == ReaderLayout.Bookmark.RIGHT
    }
}
