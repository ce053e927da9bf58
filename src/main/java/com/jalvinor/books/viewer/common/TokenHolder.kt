/*
 * Wraps one token string as a read-only value, with no check of its content.
 */
package com.jalvinor.books.viewer.common

class TokenHolder(val token: String)
