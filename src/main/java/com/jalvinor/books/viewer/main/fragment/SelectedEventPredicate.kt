/*
 * Returns isSelected of a SelectEvent; any other argument throws ClassCastException.
 */
package com.jalvinor.books.viewer.main.fragment

import com.jalvinor.books.viewer.common.SelectEvent

import j9.i

object SelectedEventPredicate : i<Any> {
    override fun test(it: Any) =
        (it as SelectEvent).isSelected
}
