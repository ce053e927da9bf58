/*
 * Lists the seven model classes that form this Realm module's schema.
 */
package com.jalvinor.books.viewer.common.library.models

import io.realm.annotations.RealmModule

@RealmModule(classes = [(Book::class), (DisplayBookUnit::class), (SearchBookUnit::class), (ShelfCollection::class), (Shelf::class), (ShelfBook::class), (ShelfOperation::class)])
object LibraryRealmModule
