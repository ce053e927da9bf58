package com.jalvinor.books.viewer.common.util

/**
 * Immutable button description; the action takes an optional value.
 */
data class Button(
    val text: String,
    val style: ButtonStyle,
    val dismiss: Boolean,
    val action: ((Any?) -> Unit)?
)
