/*
 * Passes only non-empty lists; anything that is not a List fails the cast and throws.
 */
package com.jalvinor.books.viewer.main.download

import functions.ValuePredicate

class NonEmptyListPredicate : ValuePredicate<Any?> {

    override fun test(t: Any?): Boolean {
        return (t as List<*>).isNotEmpty()
    }

    companion object {
        val NON_EMPTY = NonEmptyListPredicate()
    }
}
