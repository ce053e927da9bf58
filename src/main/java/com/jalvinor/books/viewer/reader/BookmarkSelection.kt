/*
 * Wraps the ReaderLayout.Bookmark value that was chosen, to pass it on.
 */
package com.jalvinor.books.viewer.reader

import com.jalvinor.books.viewer.reader.view.ReaderLayout

class BookmarkSelection(val which: ReaderLayout.Bookmark)
