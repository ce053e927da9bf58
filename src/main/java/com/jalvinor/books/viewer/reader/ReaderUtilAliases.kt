package com.jalvinor.books.viewer.reader

/** The same view and dimension helpers as [ViewUtils2], under the names other callers use. */
typealias ViewUtils = ViewUtils2
typealias DimensionUtils = ViewUtils2
typealias DisplayUtils = ViewUtils2

fun dpToPx(context: android.content.Context, value: Number): Float = context.dpToPx(value)
