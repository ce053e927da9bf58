/*
 * Converts a dp amount to pixels through the given view's dpToPx extension.
 */
package com.jalvinor.books.viewer.reader

fun dpToPx(view: android.view.View, value: Number): Float = view.dpToPx(value)
