package com.jalvinor.books.viewer.common

import com.jalvinor.books.viewer.common.library.models.Book
import app.library.AppComponentFactory
import io.realm.Realm

/**
 * In execute, key must be a book id and value a location String. In the callbacks, key
 * must be a BookOpener and value a Book, so one instance cannot serve both roles without a
 * ClassCastException.
 */
class BookUpdateTransaction(private val key: Any, private val value: Any) :
    Realm.Transaction.OnSuccess, Realm.Transaction.OnError, Realm.Transaction {
    override fun execute(realm: Realm) {
        AppComponentFactory.findBookById(realm, key as String)?.recentLocation = value as String
    }

    /**
     * The book is opened even if the update failed.
     */
    override fun onError(error: Throwable) {
        (key as BookOpener).onBookSelected(value as Book)
    }

    override fun onSuccess() {
        (key as BookOpener).onBookSelected(value as Book)
    }
}
