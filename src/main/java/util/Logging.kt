package util

// The log helper under the names the app's files import from this package.
typealias CursorUtil = logging.CursorUtil

fun logException(t: Throwable, cls: Class<*>) = logging.logException(t, cls)

fun logException(cls: Class<*>, message: String?, t: Throwable?) = logging.logException(cls, message, t)

fun logError(cls: Class<*>, message: String?, t: Throwable?) = logging.logError(cls, message, t)

fun logError(t: Throwable, cls: Class<*>) = logging.logError(t, cls)
