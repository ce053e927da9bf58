/*
 * Chooses how RidiDialog.show() arranges buttons: by count, as a row, or as a stack.
 */
package com.jalvinor.books.viewer.common.util

enum class ButtonAxis {
    AUTO,
    HORIZONTAL,
    VERTICAL
}
