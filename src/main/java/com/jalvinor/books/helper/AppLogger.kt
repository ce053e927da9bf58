/*
 * Writes each entry through android.util.Log with cls.simpleName as the tag. log and info both
 * write at info level, and logError, logException and the e overloads write at error level.
 */
package com.jalvinor.books.helper

import android.util.Log

/** Logs under the simple name of the class that writes the entry. */
object AppLogger {

    @JvmStatic fun log(cls: Class<*>, message: String) = Log.i(cls.simpleName, message)

    @JvmStatic fun info(cls: Class<*>, message: String) = Log.i(cls.simpleName, message)

    @JvmStatic fun logDebug(cls: Class<*>, message: String) = Log.d(cls.simpleName, message)

    @JvmStatic fun error(cls: Class<*>, message: String) = Log.e(cls.simpleName, message)

    @JvmStatic
    @JvmOverloads
    fun logError(cls: Class<*>, message: String, e: Throwable? = null) = Log.e(cls.simpleName, message, e)

    /**
     * The text passed to Log.e is e.message, which is null for exceptions built without a message.
     */
    @JvmStatic fun logException(cls: Class<*>, e: Throwable) = Log.e(cls.simpleName, e.message, e)

    /**
     * Kotlin picks the e overload by argument type: a Throwable goes to logException and a String
     * goes to error.
     */
    @JvmStatic fun e(cls: Class<*>, e: Throwable) = logException(cls, e)

    @JvmStatic fun e(cls: Class<*>, message: String) = error(cls, message)
}
