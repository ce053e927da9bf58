/*
 * Carries one Rect as a read-only reference, though the Rect's own fields stay mutable.
 */
package com.jalvinor.books.viewer.common

import android.graphics.Rect

class InsetsHolder(val insets: Rect)
