/*
 * Exception that keeps the given throwable as its cause, with no message.
 */
package com.jalvinor.books.viewer.common.iap

class IapFetchProductsErrorException(throwable: Throwable) : Exception(throwable)
