/*
 * A Throwable with no message, preserved through code shrinking by @Keep.
 */
package com.jalvinor.books.viewer.common.util

import androidx.annotation.Keep

@Keep
class RealmNotOpenedException : Throwable()
