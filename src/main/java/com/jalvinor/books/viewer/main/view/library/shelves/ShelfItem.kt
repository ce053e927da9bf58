package com.jalvinor.books.viewer.main.view.library.shelves

/** A shelf row of the shelf list is a [shelf.ShelfItem]. */
typealias ShelfItem = shelf.ShelfItem
