package com.jalvinor.books.viewer.common

object AppStoreHelper {
    /** The build has no way to do what was asked (such as updating itself). */
    class NoImplementationException(message: String) : UnsupportedOperationException(message)
}
