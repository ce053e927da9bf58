/*
 * Defines the share-method choices and a font-size helper; the size depends only on the large-type
 * flag, 22 or 18.
 */
package com.jalvinor.books.viewer

interface DisplayOptions {
    enum class ShareMethod {
        NONE, IMAGE_OR_TEXT, TEXT_ONLY
    }

    object FontSizes {
        @JvmStatic
        fun getFontSize(options: DisplayOptions, largeType: Boolean): Int =
            if (largeType) {
                22
            } else {
                18
            }
    }
}
