/*
 * Gives the log helper further names, plus top-level functions that forward unchanged to the
 * CursorUtil method of the same name and argument order.
 */
package logging

// Other names under which the app's files call the log helper.
typealias Logger = CursorUtil
typealias AppLog = CursorUtil
typealias LogUtil = CursorUtil
typealias ErrorLogger = CursorUtil
typealias ExceptionHelper = CursorUtil
typealias L = CursorUtil

/**
 * The throwable-first forms write no message of their own.
 */
fun logException(t: Throwable, cls: Class<*>) = CursorUtil.logException(t, cls)

fun logException(cls: Class<*>, message: String?, t: Throwable?) = CursorUtil.logException(cls, message, t)

fun logError(cls: Class<*>, message: String?, t: Throwable?) = CursorUtil.logError(cls, message, t)

fun logError(t: Throwable, cls: Class<*>) = CursorUtil.logError(t, cls)
