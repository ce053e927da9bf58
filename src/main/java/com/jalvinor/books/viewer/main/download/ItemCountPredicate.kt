/*
 * Passes a library response only when it holds exactly as many items as there are tasks.
 */
package com.jalvinor.books.viewer.main.download

import com.jalvinor.books.viewer.api.LibraryApi
import functions.ValuePredicate

class ItemCountPredicate(val tasks: ArrayList<BookDownloadTask>) : ValuePredicate<Any?> {

    override fun test(t: Any?): Boolean {
        return (t as LibraryApi.Items).items.size == tasks.size
    }
}
