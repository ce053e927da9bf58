/*
 * Exception reported when billing setup ends with a non-OK code, kept in its message.
 */
package com.jalvinor.books.viewer.common.iap

class IapBillingSetupError(val code: Int) : Exception("error code: $code")
