/*
 * Exception recorded when found product details differ in count from those requested, giving both
 * counts.
 */
package com.jalvinor.books.viewer.common.iap

class IapMissingProductsException(requestCount: Int, responseCount: Int) : Exception("requestCount: $requestCount, responseCount: $responseCount")
