package com.jalvinor.books.viewer.main.view.library

/**
 * Kinds of the snack bar messages the library screens show.
 */
object CustomSnackBar {
    enum class Type { INFO, SUCCESS, WARNING }
}
