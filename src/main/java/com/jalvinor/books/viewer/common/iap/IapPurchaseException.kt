/*
 * Exception reported when a purchase update is neither a success nor a user cancel.
 */
package com.jalvinor.books.viewer.common.iap

class IapPurchaseException : Exception()
