package com.jalvinor.books.viewer.main.view.library.book

/** What one row of a library book list shows; the book views bind it and compare it to rebind. */
abstract class LibraryBookViewItem

/** The rows' base view under the name the list rows and the adapter use. */
typealias LibraryPurchasedBookView = LibraryBookView
