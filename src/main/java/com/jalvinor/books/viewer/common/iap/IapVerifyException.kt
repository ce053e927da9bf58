/*
 * Exception wrapping the error thrown while the server verifies a purchase.
 */
package com.jalvinor.books.viewer.common.iap

class IapVerifyException(throwable: Throwable) : Exception(throwable)
