/*
 * Groups a book id, a from string and a Bundle of reader extras.
 */
package com.jalvinor.books.viewer.reader

import android.os.Bundle

class ReaderLaunchParams(val bookId: String, val from: String, val readerExtras: Bundle)
