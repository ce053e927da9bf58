package com.jalvinor.api

import android.util.Log
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

/**
 * API Callback
 */
abstract class ApiCallback<T> : Callback<T> {

    /**
     * Called when the request completes successfully.
     */
    abstract fun onResponse(responseBody: T)

    /**
     * Non-2xx responses are routed to onFailure as HttpException, so onResponse(T) sees only
     * successful bodies.
     */
    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (response.isSuccessful) {
            onResponse(response.body() as T)
        } else {
            onFailure(call, HttpException(response))
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        // Default implementation.
        // Override this if you want to override default behaviour.
        // Log under the name of the outermost enclosing class
        var clazz: Class<*> = javaClass
        // Anonymous or inner callbacks have generated names, so the outermost class gives a
        // readable log tag.
        while (clazz.enclosingClass != null) {
            clazz = clazz.enclosingClass
        }
        val apiPath = "API /" + call.request().url.pathSegments.joinToString("/")
        // HTTP errors log only the status line; other throwables log their stack trace.
        Log.e(clazz.simpleName,
                apiPath + (if (t is HttpException) " : ${t.message}" else ""),
                if (t is HttpException) null else t)
    }

    /**
     * For HTTP errors gives "code message", e.g. "404 Not Found"; otherwise the exception's class
     * name.
     */
    val Throwable.apiErrorMessage: String?
        get() = if (this is HttpException) {
            message
        } else {
            javaClass.simpleName
        }

    private class HttpException(response: Response<*>) : IOException("${response.code()} ${response.message()}")
}
