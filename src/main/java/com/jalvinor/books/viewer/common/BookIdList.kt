/*
 * Wraps a list of book ids kept as strings, where entries may be null.
 */
package com.jalvinor.books.viewer.common

import java.util.ArrayList

internal class BookIdList(val bookIds: ArrayList<String?>)
