/*
 * Keeps the id of the last opened book and where it was opened from, in a private
 * SharedPreferences file of its own. Both are nullable strings that default to null.
 */
package com.jalvinor.books.viewer.reader

import android.content.Context
import android.content.SharedPreferences
import com.jalvinor.books.viewer.ViewerUtils
import delegate.StringPreference
import store.PreferenceStore

object LastOpenedPreferences : PreferenceStore() {
    override val preferences: SharedPreferences = ViewerUtils.getInstance().getSharedPreferences("reader.activity.ReaderActivity", Context.MODE_PRIVATE)

    var lastOpenedBookId: String? by StringPreference(this, "last_opened_book_id", null)
    var lastOpenedFrom: String? by StringPreference(this, "last_opened_from", null)

    /**
     * bookId and openBookFrom are aliases over the same keys, so writing either name changes the
     * other.
     */
    var bookId: String?
        get() = lastOpenedBookId
        set(value) { lastOpenedBookId = value }

    var openBookFrom: String?
        get() = lastOpenedFrom
        set(value) { lastOpenedFrom = value }
}
