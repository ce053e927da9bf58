/*
 * Wraps one RectF so a rectangle can be passed on as a single value.
 */
package com.jalvinor.books.viewer.reader

import android.graphics.RectF

class RectHolder(val rectF: RectF)
