/*
 * Per-button style that RidiDialog maps to a theme text color attribute.
 */
package com.jalvinor.books.viewer.common.util

enum class ButtonStyle {
    NORMAL,
    DESTRUCTIVE,
    SUGGESTION
}
