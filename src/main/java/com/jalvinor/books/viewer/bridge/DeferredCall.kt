/*
 * Wraps a call so that it runs later when the object is invoked. One constructor forwards to
 * module.openBookInReader and returns its result. The other calls function.g with args, promise
 * and context and maps any throwable to a CodedException; it then either rethrows the failure or
 * passes it with the promise to o_2.a.
 */
package com.jalvinor.books.viewer.bridge

import android.app.Activity
import expo.modules.kotlin.a_2
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.exception.FunctionCallException
import expo.modules.kotlin.exception.UnexpectedException
import expo.modules.kotlin.functions.d_2
import expo.modules.kotlin.jni.PromiseImpl
import expo.modules.kotlin.o_2

internal class DeferredCall : () -> Any? {
    private val functionCall: () -> Any?

    constructor(module: RNLibraryManagerModule, identifier: String, activity: Activity, type: String, json: String) {
        functionCall = {
            module.openBookInReader(identifier, activity, type, json)
        }
    }

    /**
     * An inner failure is converted to a CodedException as it is, by copying code, message and
     * cause from the expo core type, or by wrapping it in UnexpectedException. It is then wrapped
     * in FunctionCallException with function.a and identifier.
     */
    constructor(promise: PromiseImpl, function: d_2, identifier: String, args: Array<Any>, context: a_2) {
        functionCall = {
            try {
                // Failures of the call are wrapped with the function name before the promise is rejected.
                try {
                    function.g(args, promise, context)
                } catch (t: Throwable) {
                    val exception = when (t) {
                        is CodedException -> t
                        is expo.modules.core.errors.CodedException ->
                            CodedException(t.code, t.message, t.cause)
                        else -> UnexpectedException(t)
                    }
                    throw FunctionCallException(function.a, identifier, exception)
                }
            } catch (t: Throwable) {
                // When promise.a is true, the throwable leaves invoke() to the caller and doesn't
                // go through o_2.a.
                if (promise.a) {
                    throw t
                }

                val exception = when (t) {
                    is CodedException -> t
                    is expo.modules.core.errors.CodedException ->
                        CodedException(t.code, t.message, t.cause)
                    else -> UnexpectedException(t)
                }
                // Apart from that rethrow, this closure returns Unit whether the call succeeded or
                // its error went to o_2.a.
                o_2.a(promise, exception)
            }
            Unit
        }
    }

    override fun invoke(): Any? {
        return functionCall.invoke()
    }
}
