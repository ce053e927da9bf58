package com.jalvinor.books.viewer.api.callback

import android.util.Log
import com.jalvinor.books.viewer.api.getApiErrorMessage

/**
 * Receives an API request's single answer; errors are logged unless a subclass handles them.
 * It observes the requests of both RxJava generations the APIs use.
 */
abstract class ApiCallback<T : Any> : io.reactivex.rxjava3.core.SingleObserver<T>, io.reactivex.SingleObserver<T> {
    override fun onSubscribe(d: io.reactivex.rxjava3.disposables.Disposable) {}

    override fun onSubscribe(d: io.reactivex.disposables.Disposable) {}

    abstract override fun onSuccess(result: T)

    override fun onError(e: Throwable) {
        Log.e(javaClass.simpleName, "API error", e)
    }

    fun getApiErrorMessage(e: Throwable): String = e.getApiErrorMessage()
}
