/*
 * Exception reported when consuming a verified purchase returns a non-OK code.
 */
package com.jalvinor.books.viewer.common.iap

class IapConsumeException : Exception()
