/*
 * Asks to open a series book by id, with its search type and source.
 */
package com.jalvinor.books.viewer.reader

import com.jalvinor.books.viewer.common.library.models.Book

class SeriesOpenRequest(val bookId: String, val seriesOpenBookType: Book.SeriesBookSearchType, val seriesBookFrom: Book.SeriesBookFrom)
