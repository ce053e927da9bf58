/*
 * Wraps any throwable, using the cause's class name as its message.
 */
package com.jalvinor.books.viewer.common.util

import androidx.annotation.Keep

@Keep
class UnhandledException(cause: Throwable) : Throwable(cause.javaClass.name, cause)
