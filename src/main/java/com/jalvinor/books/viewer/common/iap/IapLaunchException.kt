/*
 * Exception reported when launchBillingFlow returns a code other than OK.
 */
package com.jalvinor.books.viewer.common.iap

class IapLaunchException : Exception()
