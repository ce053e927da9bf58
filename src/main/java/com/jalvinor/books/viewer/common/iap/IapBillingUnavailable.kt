/*
 * Exception reported when Google Play services are unavailable, before billing connects.
 */
package com.jalvinor.books.viewer.common.iap

class IapBillingUnavailable : Exception()
