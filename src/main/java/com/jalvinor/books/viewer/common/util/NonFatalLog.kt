/*
 * A Throwable holding only a message; @Keep preserves the class through code shrinking.
 */
package com.jalvinor.books.viewer.common.util

import androidx.annotation.Keep

@Keep
class NonFatalLog(message: String) : Throwable(message)
