/*
 * Book id, from value and nullable extra, exposed as plain Java fields.
 */
package com.jalvinor.books.viewer.main

class BookOpenRequest(@JvmField val bookId: String,
                      @JvmField val from: String,
                      @JvmField val extra: String?)
