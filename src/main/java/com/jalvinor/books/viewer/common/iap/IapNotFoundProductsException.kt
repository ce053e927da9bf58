/*
 * Exception recorded when the product details query answers with a non-OK code.
 */
package com.jalvinor.books.viewer.common.iap

class IapNotFoundProductsException : Exception()
