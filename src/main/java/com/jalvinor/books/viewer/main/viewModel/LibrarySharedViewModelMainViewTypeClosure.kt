/*
 * Exposes the mainViewType of a LibraryPreferences receiver as a mutable property reference; get
 * reads it, and set converts any Number it is given to an Int before writing it.
 */
package com.jalvinor.books.viewer.main.viewModel

import com.jalvinor.books.viewer.main.LibraryPreferences
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class LibrarySharedViewModelMainViewTypeClosure(receiver: Any?) :
    MutablePropertyReference0Impl(receiver, LibraryPreferences::class.java, "mainViewType", "getMainViewType()I", 0) {
    override fun get(): Any? {
        return (receiver as LibraryPreferences).mainViewType
    }

    override fun set(value: Any?) {
        val intValue = (value as Number).toInt()
        (receiver as LibraryPreferences).mainViewType = intValue
    }
}
