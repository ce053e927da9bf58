/*
 * Pairs integer book ids with an insertion-ordered set of delegate ids of any type.
 */
package com.jalvinor.books.viewer.common

import java.util.ArrayList
import java.util.LinkedHashSet

class BookDelegation(val bookIds: ArrayList<Int>, val delegateIds: LinkedHashSet<*>)
