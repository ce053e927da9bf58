/*
 * Pairs a RectF with a text label; both fields start null.
 */
package com.jalvinor.books.viewer.reader.bom;

import android.graphics.RectF;

public final class NamedRect {
    public RectF bounds;
    public String label;
}
