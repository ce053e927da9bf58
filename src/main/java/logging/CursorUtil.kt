/*
 * Writes log entries to the Android log. Every logging method funnels into write with a fixed
 * priority: INFO for log and info, DEBUG for debug, WARN for warn and logWarning, and ERROR for
 * the rest. The tag is the simple name of the given class, and a throwable's stack trace follows
 * the text. requireNonNull and getDrawable are small helpers kept beside them.
 */
package logging

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import androidx.appcompat.content.res.AppCompatResources

/**
 * The app's log helper: writes each entry to the Android log under the simple name of the class
 * it is about. The app's files call it under several names and argument orders.
 */
object CursorUtil {

    /**
     * The text falls back from the message to the throwable's message, then its class name, then
     * an empty string. For example, a null message and an IOException without a message give
     * "java.io.IOException", a newline and the stack trace. The "App" tag is only used for a null
     * class, which the public methods cannot pass.
     */
    private fun write(priority: Int, cls: Class<*>?, message: String?, t: Throwable?) {
        val tag = cls?.simpleName ?: "App"
        val text = message ?: t?.message ?: t?.javaClass?.name ?: ""
        Log.println(priority, tag, if (t == null) text else text + '\n' + Log.getStackTraceString(t))
    }

    /**
     * JvmOverloads gives Java callers a two-argument form that logs without a throwable.
     */
    @JvmStatic
    @JvmOverloads
    fun log(cls: Class<*>, message: String?, t: Throwable? = null) = write(Log.INFO, cls, message, t)

    @JvmStatic
    @JvmOverloads
    fun info(cls: Class<*>, message: String?, t: Throwable? = null) = write(Log.INFO, cls, message, t)

    @JvmStatic
    fun debug(cls: Class<*>, message: String?) = write(Log.DEBUG, cls, message, null)

    @JvmStatic
    @JvmOverloads
    fun warn(cls: Class<*>, message: String?, t: Throwable? = null) = write(Log.WARN, cls, message, t)

    @JvmStatic
    fun logWarning(cls: Class<*>, message: String?) = write(Log.WARN, cls, message, null)

    @JvmStatic
    @JvmOverloads
    fun logError(cls: Class<*>, message: String?, t: Throwable? = null) = write(Log.ERROR, cls, message, t)

    /**
     * The throwable-first overloads pass no message, so the entry's text comes from the throwable
     * alone.
     */
    @JvmStatic
    fun logError(t: Throwable, cls: Class<*>) = write(Log.ERROR, cls, null, t)

    @JvmStatic
    fun logErrorWithMessage(cls: Class<*>, message: String?, t: Throwable?) = write(Log.ERROR, cls, message, t)

    @JvmStatic
    fun logFailure(cls: Class<*>, message: String?, t: Throwable?) = write(Log.ERROR, cls, message, t)

    @JvmStatic
    @JvmOverloads
    fun error(cls: Class<*>, message: String?, t: Throwable? = null) = write(Log.ERROR, cls, message, t)

    @JvmStatic
    fun error(t: Throwable, cls: Class<*>) = write(Log.ERROR, cls, null, t)

    @JvmStatic
    @JvmOverloads
    fun e(cls: Class<*>, message: String?, t: Throwable? = null) = write(Log.ERROR, cls, message, t)

    @JvmStatic
    fun logException(t: Throwable, cls: Class<*>) = write(Log.ERROR, cls, null, t)

    @JvmStatic
    fun logException(cls: Class<*>, message: String?, t: Throwable?) = write(Log.ERROR, cls, message, t)

    @JvmStatic
    fun logThrowable(t: Throwable, cls: Class<*>) = write(Log.ERROR, cls, null, t)

    @JvmStatic
    fun logE(t: Throwable, cls: Class<*>) = write(Log.ERROR, cls, null, t)

    @JvmStatic
    fun report(t: Throwable, cls: Class<*>) = write(Log.ERROR, cls, null, t)

    /** Returns [value], or throws a NullPointerException with [message] when it is null. */
    @JvmStatic
    fun <T> requireNonNull(value: T?, message: String): T = value ?: throw NullPointerException(message)

    /**
     * Goes through AppCompatResources so that vector drawables load on older Android versions too.
     */
    @JvmStatic
    fun getDrawable(context: Context, resId: Int): Drawable? = AppCompatResources.getDrawable(context, resId)
}
