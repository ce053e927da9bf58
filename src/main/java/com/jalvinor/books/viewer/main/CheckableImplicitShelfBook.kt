package com.jalvinor.books.viewer.main

import com.jalvinor.books.viewer.common.library.models.Book

/** A book picked (checked) in the list to be moved between shelves. */
typealias CheckableImplicitShelfBook = Book
