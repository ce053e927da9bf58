/*
 * Holds an exception type that wraps the cause of an unauthorized failure.
 */
package com.jalvinor.books.viewer.common

object SsoHandler {
    class UnauthorizedException(cause: Throwable) : Exception(cause)
}
